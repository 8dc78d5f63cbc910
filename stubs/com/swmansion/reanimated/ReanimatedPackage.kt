// Stand-in: the animation library package, a third-party React Native package that no registry serves as a Maven artifact.
package com.swmansion.reanimated

import standin.ThirdPartyPackage

class ReanimatedPackage : ThirdPartyPackage()
