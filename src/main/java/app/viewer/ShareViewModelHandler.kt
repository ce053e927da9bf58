/*
 * Callback that rebuilds call strings such as setLineHeight('...') from a ShareViewModel when one
 * of its settings changes, passing each string to output.j. Type selects the setting: 0 is line
 * break, 1 font, 2 text size, and anything else display type. Only the last reads the changed
 * value itself; the others read the view model. The secondary constructor fixes type to 1.
 */
package app.viewer

import androidx.lifecycle.M_2
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel
import java.util.regex.Pattern

class ShareViewModelHandler(val output: M_2<String>, val viewModel: ShareViewModel, val type: Int) : (Any?) -> Unit {

    constructor(viewModel: ShareViewModel, output: M_2<String>) : this(output, viewModel, 1)

    override fun invoke(value: Any?) {
        when (type) {
            // line break setting changed
            0 -> {
                var target: String
                target = if (viewModel.lineBreak.d()!!) {
                    // With line breaks on, each run of tabs or line ends plus the white space
                    // after it becomes one <br>: "a\r\n  b" gives "a<br>b". With them off, every
                    // single tab or line-end character becomes a space.
                    Pattern.compile("([\r\n\t]+\\s*)+").matcher(viewModel.totalText).replaceAll("<br>")
                } else {
                    Pattern.compile("[\r\n\t]").matcher(viewModel.totalText).replaceAll(" ")
                }

                // Backslashes are doubled before quotes are escaped, because in the other order
                // the backslash added before each quote would be doubled too; "it's" becomes
                // "it\'s".
                target = target.replace("\\", "\\\\", false).replace("'", "\\'", false)
                target = "replace('contentText','" + target + "')"
                output.j(target)
            }
            // font changed
            1 -> {
                // The font command is only sent once textSize holds a value.
                if (viewModel.textSize.d() != null) {
                    output.j(viewModel.fontCommand())
                }
            }
            // text size changed
            2 -> {
                output.j("setLineHeight('" + viewModel.lineHeight() + "')")
                if (viewModel.textFont.d() != null) {
                    output.j(viewModel.fontCommand())
                }
                if (viewModel.displayType.d() != null) {
                    output.j("setMaxHeight('" + viewModel.maxHeight() + "')")
                }
            }
            // display type changed
            else -> {
                // A null value or any value other than VERTICAL selects the square mode.
                val command = if (value as ShareViewModel.DisplayType? == ShareViewModel.DisplayType.VERTICAL)
                    "setDisplayModeVertical()" else "setDisplayModeSquare()"
                output.j(command)
                if (viewModel.textSize.d() != null) {
                    output.j("setMaxHeight('" + viewModel.maxHeight() + "')")
                }
            }
        }
    }
}
