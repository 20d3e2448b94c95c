/*
 * What the device answers to a file header: the size of a package it takes, how many packages,
 * the file size, and whether it wants the file encrypted. Complete when all three sizes are given.
 */
package app.ble.transfer

class FileTranInfo {
    var packageSize: Int? = null
        private set
    private var packageCount: Int? = null
    private var fileSize: Int? = null
    var isEncrypted = false

    fun setPackageSize(size: Int) {
        packageSize = size
    }

    fun setPackageCount(count: Int) {
        packageCount = count
    }

    fun setFileSize(size: Int) {
        fileSize = size
    }

    fun unitCount() = listOfNotNull(packageSize, packageCount, fileSize).size

    fun isComplete() = unitCount() == 3
}
