package app.viewer.zoom

/** Classes of this package under the other names their callers use. */
typealias ProductViewHolder = BindingHolder
typealias HeaderClickListener = ChargeClickListener
typealias OptionsPopup = ListPopupBuilder
