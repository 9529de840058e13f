/*
 * Draws a fixed-height bottom bar with one tappable button for each dashboard section, and
 * highlights the one equal to the current section. BottomNavBar walks the given sections in order
 * and hands each one to BottomNavButton, along with a selection flag and a click lambda. The
 * button chooses a side-by-side or stacked layout from the theme's tablet flag. It shows the
 * active icon while the section is selected or pressed. No selection state is kept here: the
 * caller passes currentSection and must update it from the callbacks for the highlight to move.
 */
package app.toolbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.SizeScale
import theme.ThemeAccessor

/**
 * This is a public top-level value, so code outside these composables can read the same 64 dp
 * height the bar uses.
 */
val navBarHeight = 64.dp

/**
 * items defaults to every enum constant in declaration order; if currentSection is not among the
 * passed items, no button is highlighted.
 */
@Composable
fun BottomNavBar(
    items: Array<DashboardSection> = DashboardSection.values(),
    currentSection: DashboardSection,
    onSectionSelected: (DashboardSection) -> Unit,
    onBottomNavSectionSelected: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(navBarHeight)
            .background(color = ThemeAccessor.colors.background),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        items.forEach { section ->
            val isSelected = section == currentSection
            // Each click calls onBottomNavSectionSelected with no argument before
            // onSectionSelected, and both run even when the tapped section is already the current
            // one.
            BottomNavButton(
                section = section,
                isSelected = isSelected,
                onClick = {
                    onBottomNavSectionSelected()
                    onSectionSelected(section)
                }
            )
        }
    }
}

@Composable
fun BottomNavButton(section: DashboardSection, isSelected: Boolean, onClick: () -> Unit) {
    // Remembering the interaction source keeps one instance across recompositions; clickable
    // reports presses to it, and collectIsPressedAsState turns that into state that recomposes
    // this button while a finger is down.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // indication = null turns off the default ripple, so pressed feedback comes only from the icon
    // swap; the 63 dp minimum width and full height make the touch target larger than the 32 dp
    // icon.
    val modifier = Modifier
        .defaultMinSize(minWidth = 63.dp)
        .fillMaxHeight()
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    // Both branches use the same modifier, so click handling and sizing match; only the
    // arrangement and text styling differ.
    if (ThemeAccessor.isTabletUi) {
        // Icon and label side by side
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(
                    id = if (isSelected || isPressed) {
                        section.activeIconRes
                    } else {
                        section.iconRes
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            // On tablets the label is padded on its top and start by spaceXSmall to separate it
            // from the icon, and it is tinted with the accent colour only when selected.
            Text(
                text = stringResource(id = section.labelRes),
                modifier = Modifier.padding(top = SizeScale.spaceXSmall, start = SizeScale.spaceXSmall),
                color = when {
                    isSelected -> ThemeAccessor.colors.accent
                    else -> ThemeAccessor.colors.textSecondary
                },
                textAlign = TextAlign.Center,
                style = when {
                    isSelected -> ThemeAccessor.typography.bodyBold
                    else -> ThemeAccessor.typography.bodyBold
                }
            )
        }
    } else {
        // Icon stacked above the label
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(
                    id = if (isSelected || isPressed) {
                        section.activeIconRes
                    } else {
                        section.iconRes
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            Text(
                text = stringResource(id = section.labelRes),
                color = when {
                    isSelected -> ThemeAccessor.colors.accent
                    else -> ThemeAccessor.colors.textSecondary
                },
                style = when {
                    // The stacked label switches from caption to bold caption only when selected.
                    isSelected -> ThemeAccessor.typography.captionBold
                    else -> ThemeAccessor.typography.caption
                }
            )
        }
    }
}
