package com.jalvinor.books.viewer.common.util;

import io.realm.RealmFieldType;

public abstract class RealmFieldTypeMap {
   public static final int[] $SwitchMap$io$realm$RealmFieldType;

   static {
      // Only INTEGER gets case 1; every other field type stays 0, the default case.
      int[] fieldTypes = new int[RealmFieldType.values().length];
      try {
         fieldTypes[RealmFieldType.INTEGER.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$io$realm$RealmFieldType = fieldTypes;
   }
}
