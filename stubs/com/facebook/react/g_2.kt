// Stand-in: a merged package class (obfuscated name), a third-party React Native package that no registry serves as a Maven artifact.
package com.facebook.react

import standin.ThirdPartyPackage

class g_2(kind: Int) : ThirdPartyPackage(kind)
