package util

/** The runtime permission helper, under the name some screens import. */
typealias PermissionHelper = permission.PermissionHelper
