package zoom

// The library's book grid base under the name its grids extend: a GridView that holds header and
// footer views (served by in.srain.cube:grid-view-with-header-footer).
typealias ZoomableGridView = `in`.srain.cube.views.GridViewWithHeaderAndFooter
