// Stand-in: the notification library package, a third-party React Native package that no registry serves as a Maven artifact.
package io.invertase.notifee

import standin.ThirdPartyPackage

class NotifeePackage : ThirdPartyPackage()
