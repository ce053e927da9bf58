package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.forms.FormElement
import com.pspdfkit.ui.special_mode.controller.FormEditingController

/**
 * A data class representing listeners for form-related events.
 *
 * @property addOnFormElementClickedListener A callback function to be invoked when a form element is clicked.
 * @property addOnFormElementViewUpdatedListener A callback function to be invoked when a form element view is updated.
 * @property addOnFormElementValidationSuccess A callback function to be invoked when form element validation is successful.
 * @property addOnFormElementValidationFailed A callback function to be invoked when form element validation fails.
 * @property addOnEnterFormElementEditingMode A callback function to be invoked when entering form element editing mode.
 * @property addOnChangeFormElementEditingMode A callback function to be invoked when changing form element editing mode.
 * @property addOnExitFormElementEditingMode A callback function to be invoked when exiting form element editing mode.
 * @property addOnFormElementUpdatedListener A callback function to be invoked when a form element is updated.
 * @property addOnFormElementDeselectedListener A callback function to be invoked when a form element is deselected.
 * @property addOnFormElementSelectedListener A callback function to be invoked when a form element is selected.
 */
data class FormListener(
    val addOnFormElementClickedListener: ((FormElement) -> Boolean)? = null,
    val addOnFormElementViewUpdatedListener: ((FormElement) -> Boolean)? = null,
    val addOnFormElementValidationSuccess: ((FormElement) -> Boolean)? = null,
    val addOnFormElementValidationFailed: ((FormElement, String) -> Boolean)? = null,
    val addOnEnterFormElementEditingMode: ((FormEditingController) -> Boolean)? = null,
    val addOnChangeFormElementEditingMode: ((FormEditingController) -> Boolean)? = null,
    val addOnExitFormElementEditingMode: ((FormEditingController) -> Boolean)? = null,
    val addOnFormElementUpdatedListener: ((FormElement) -> Boolean)? = null,
    val addOnFormElementDeselectedListener: ((FormElement, Boolean) -> Boolean)? = null,
    val addOnFormElementSelectedListener: ((FormElement) -> Boolean)? = null,
)
