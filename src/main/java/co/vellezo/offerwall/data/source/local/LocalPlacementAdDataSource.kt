/*
 * Declares an empty class with no members or behaviour of its own.
 */
package co.vellezo.offerwall.data.source.local

class LocalPlacementAdDataSource
