package popupmenu

// The action popup and its entries under the names the selection popup imports.
typealias ActionPopup = menu.popup.ActionPopup
typealias ActionItem = menu.popup.ActionItem
typealias ButtonItem = menu.popup.TextActionItem
typealias IconButtonItem = menu.popup.IconActionItem
typealias DividerItem = menu.popup.DividerItem
