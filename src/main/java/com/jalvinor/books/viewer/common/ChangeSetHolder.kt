/*
 * Wraps one Realm ordered collection change set in a passable holder.
 */
package com.jalvinor.books.viewer.common

import io.realm.OrderedCollectionChangeSet

class ChangeSetHolder(val changeSet: OrderedCollectionChangeSet)
