/*
 * Contract for a library unit stored through Realm (it extends io.realm.B0_2). It exposes an id,
 * title, type, count, a sortable book list, a delegate Book and a grouped flag.
 */
package com.jalvinor.books.viewer.common.library.models;

import io.realm.B0_2;
import io.realm.t0_2;

public interface BookUnit extends B0_2 {
   t0_2 getBooks();

   Integer getCount();

   Book getDelegate();

   int getId();

   String getTitle();

   String getType();

   boolean isGrouped();

   void setBooks(t0_2 books);

   void setCount(Integer count);

   void setId(int id);

   void setTitle(String title);

   void setType(String type);

   void sortBooks();
}
