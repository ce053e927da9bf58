/*
 * Defines eleven ready-made toolbar groupings, each a MenuItem that pairs one group resource id
 * with an ordered array of tool item ids. Presets are variants of each other: the three markup
 * presets share one group id, as do the two writing presets and the three drawing presets. The
 * larger presets are built by concatenation; MARKUP_GROUP_EXTRA, for example, is the five
 * MARKUP_GROUP tools followed by the nine WRITING_AND_MULTIMEDIA_GROUP tools, 14 in all. Every
 * array is written out literally, so editing one preset does not update the presets that repeat
 * its ids.
 */
package com.pspdfkit.ui.toolbar.grouping.presets

import com.pspdfkit.R

object AnnotationCreationToolbarItemGroups {
    /** Group containing markup annotation creation tools. */
    @JvmField
    val MARKUP_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction
        )
    )

    /** Group containing markup annotation creation tools. */
    @JvmField
    val MARKUP_GROUP_CALLOUT: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout
        )
    )

    /** Group of markup tools, with additional extras. */
    @JvmField
    val MARKUP_GROUP_EXTRA: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction,
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature,
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound
        )
    )

    /* Group containing annotation tools for writing. */
    @JvmField
    val WRITING_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_writing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature
        )
    )

    /* Group containing annotation tools for writing and multimedia. */
    @JvmField
    val WRITING_AND_MULTIMEDIA_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_writing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature,
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound
        )
    )

    /** Group containing annotation tools for drawing. */
    @JvmField
    val DRAWING_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_drawing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
            R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
            R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
            R.id.pspdf__annotation_creation_toolbar_item_line,
            R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
            R.id.pspdf__annotation_creation_toolbar_item_square,
            R.id.pspdf__annotation_creation_toolbar_item_circle,
            R.id.pspdf__annotation_creation_toolbar_item_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_cloudy,
            R.id.pspdf__annotation_creation_toolbar_item_polyline,
            R.id.pspdf__annotation_creation_toolbar_item_eraser,
            R.id.pspdf__annotation_creation_toolbar_item_multi_selection
        )
    )

    /** Group containing annotation tools for drawing, without eraser. */
    @JvmField
    val DRAWING_GROUP_NO_ERASER: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_drawing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
            R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
            R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
            R.id.pspdf__annotation_creation_toolbar_item_line,
            R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
            R.id.pspdf__annotation_creation_toolbar_item_square,
            R.id.pspdf__annotation_creation_toolbar_item_circle,
            R.id.pspdf__annotation_creation_toolbar_item_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_cloudy,
            R.id.pspdf__annotation_creation_toolbar_item_polyline,
            R.id.pspdf__annotation_creation_toolbar_item_multi_selection
        )
    )

    /** Group containing annotation tools for drawing, with measurements. */
    @JvmField
    val DRAWING_GROUP_PLUS_MEASUREMENTS: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_drawing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
            R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
            R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
            R.id.pspdf__annotation_creation_toolbar_item_line,
            R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
            R.id.pspdf__annotation_creation_toolbar_item_square,
            R.id.pspdf__annotation_creation_toolbar_item_circle,
            R.id.pspdf__annotation_creation_toolbar_item_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_cloudy,
            R.id.pspdf__annotation_creation_toolbar_item_polyline,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_perimeter,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_ellipse,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_rect,
            R.id.pspdf__annotation_creation_toolbar_item_eraser,
            R.id.pspdf__annotation_creation_toolbar_item_multi_selection,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_scale_calibration
        )
    )

    /** Group containing annotation tools for images, stamps, camera and sound. */
    @JvmField
    val MULTIMEDIA_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_multimedia,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound
        )
    )

    /** The group containing undo and redo actions. */
    @JvmField
    val UNDO_REDO_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_undo_redo,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_undo,
            R.id.pspdf__annotation_creation_toolbar_item_redo
        )
    )

    /** The group containing measurement annotation tools. */
    @JvmField
    val MEASUREMENTS_GROUP: MenuItem = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_measurement,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_perimeter,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_ellipse,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_rect,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_scale_calibration
        )
    )
}
