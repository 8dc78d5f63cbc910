// Stand-in: a third-party package (obfuscated name), a third-party React Native package that no registry serves as a Maven artifact.
package basic

import standin.ThirdPartyPackage

class SimplePackage : ThirdPartyPackage()
