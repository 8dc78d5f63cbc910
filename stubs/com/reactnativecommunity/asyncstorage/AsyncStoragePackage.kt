// Stand-in: the async storage package, a third-party React Native package that no registry serves as a Maven artifact.
package com.reactnativecommunity.asyncstorage

import standin.ThirdPartyPackage

class AsyncStoragePackage : ThirdPartyPackage()
