/*
 * Empty common supertype of the EditAction constants.
 */
package com.jalvinor.books.viewer.main.viewModel;

public abstract class EditActionBase {}
