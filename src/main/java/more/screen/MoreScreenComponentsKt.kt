/*
 * Builds two pieces of a menu screen: a full-width clickable row with an optional leading icon, a
 * title and a trailing chevron, and a centered header with a circular profile image and an
 * optional title below it. Both composables take the caller's modifier as their base. They read
 * typography and colors from ThemeAccessor and spacing from SizeScale. The only state either one
 * keeps is the row's remembered interaction source.
 */
package more.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ThemeAccessor
import app.theme.SizeScale
import coil.compose.AsyncImage
import com.valralor.android.R
import app.ui2.isNotBlank
import vod.compose.components.MinoNiaIcon

@Composable
fun MoreMenuItem(
    modifier: Modifier,
    title: String,
    icon: Int? = null,
    onClick: () -> Unit = {}
) {
    // The whole row is the click target and shows a white ripple. The interaction source is
    // remembered so it survives recomposition.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(color = Color.White),
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When the icon is null, the title starts the row but keeps its start padding.
        if (icon != null) {
            MinoNiaIcon(modifier = Modifier, iconRes = icon)
        }

        // weight(1f) gives the title all the width left after the icon and the 24dp chevron. A
        // long title wraps to two lines and then ellipsizes instead of pushing the chevron off
        // screen.
        Text(
            text = title,
            style = ThemeAccessor.typography.h3,
            color = ThemeAccessor.colors.textPrimary,
            fontSize = 16.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .padding(
                    start = SizeScale.spaceMedium,
                    end = SizeScale.spaceTiny,
                    top = SizeScale.spaceXSmall,
                    bottom = SizeScale.spaceXSmall,
                )
                .weight(1f),
        )

        // The chevron is decorative and has no content description. ContentScale.Inside keeps the
        // drawable from being enlarged past its own size in the 24dp box.
        Image(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            contentScale = ContentScale.Inside,
            modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .background(Color.Transparent)
        )
    }
}

@Composable
fun ProfileHeader(
    modifier: Modifier,
    title: String?,
    profileImage: String?,
    placeholder: Int? = null
) {
    // One painter serves both as the loading placeholder and as the error image.
    val placeholderImage = painterResource(R.drawable.ic_profile_placeholder)

    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The model uses the profile image string and falls back to the placeholder resource id
        // when that string is null. The result is cropped into a 64dp circle.
        AsyncImage(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(Color.Transparent)
                .align(Alignment.CenterHorizontally),
            model = profileImage ?: placeholder,
            contentDescription = null,

            placeholder = placeholderImage,
            error = placeholderImage,
            contentScale = ContentScale.Crop,
        )

        // The title is drawn only when isNotBlank holds, centered under the image with a large top
        // gap.
        if (title.isNotBlank) {
            Text(
                text = title!!,
                style = ThemeAccessor.typography.h3,
                color = ThemeAccessor.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(top = SizeScale.spaceHuge)
                    .align(Alignment.CenterHorizontally),
            )
        }
    }
}
