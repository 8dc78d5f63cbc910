// Stand-in: the SVG library package, a third-party React Native package that no registry serves as a Maven artifact.
package com.horcrux.svg

import standin.ThirdPartyPackage

class SvgPackage : ThirdPartyPackage()
