// Stand-in: merged third-party package classes (obfuscated; the kind picks one), a third-party React Native package that no registry serves as a Maven artifact.
package modules

import standin.ThirdPartyPackage

class ModulePackage(kind: Int) : ThirdPartyPackage(kind)
