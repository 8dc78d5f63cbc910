// Stand-in: merged third-party package classes (obfuscated; the kind picks one), a third-party React Native package that no registry serves as a Maven artifact.
package extras

import standin.ThirdPartyPackage

class ExtraPackage(kind: Int) : ThirdPartyPackage(kind)
