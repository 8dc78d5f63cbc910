// Stand-in: the key-value storage package (obfuscated name), a third-party React Native package that no registry serves as a Maven artifact.
package com.margelo.nitro.mmkv

import standin.ThirdPartyPackage

class b_2 : ThirdPartyPackage()
