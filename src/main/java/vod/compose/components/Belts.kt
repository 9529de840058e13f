/*
 * Renders a content belt as a titled section whose items appear either in a fixed-height grid or
 * in a horizontally scrolling row of tiles. Belt reads the belt's presentation style through the
 * extension functions at the end: styleOf picks the promo gradient background and title
 * typography, isWatchLive turns on live-program times and the live icon, and isPromoChannels
 * centres the title. TileFromBeltItem turns each item into a tile according to its runtime type.
 * Item clicks go back to the caller through onItemClick, and call-to-action tiles go through
 * onCallToAction, which defaults to a handler that ignores them.
 */
package vod.compose.components

import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valralor.android.R
import app.theme.SizeScale
import theme.ThemeAccessor
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.CallToAction
import nz.co.minonia.common.model.CallToActionItem
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.DataSource
import nz.co.minonia.common.model.EpisodeItem
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.ShowItem
import java.util.Date

/**
 * Passing a modifier replaces the default vertical padding rather than adding to it. The caller's
 * modifier is still widened to full width and given the promo background when styleOf returns
 * PROMO.
 */
@Composable
fun Belt(
  modifier: Modifier = Modifier.padding(vertical = SizeScale.spaceXXLarge),
  belt: Belt,
  onItemClick: (BeltItem) -> Unit,
  onCallToAction: (CallToAction) -> Unit = BeltCallToActionNoOp
) {

  Column(
    modifier = modifier.fillMaxWidth()
      .beltBackground(belt.styleOf()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    BeltTitle(
      modifier = Modifier.padding(
        start = SizeScale.spaceXXLarge,
        end = SizeScale.spaceXXLarge,
        bottom = SizeScale.spaceMedium
      ),
      belt = belt
    )

    // Only TILE_GRID belts use the grid, with an explicit height from calculateGridHeight. Every
    // other style, including PROMO and WATCH_LIVE, falls through to the scrolling row.
    when (belt.presentationStyle) {
      PresentationStyle.TILE_GRID -> {
        Grid(
          modifier = Modifier.padding(start = SizeScale.spaceXXLarge, end = SizeScale.spaceXXLarge)
            .height(calculateGridHeight(belt = belt, verticalSpacing = SizeScale.spaceGigantic)),
          columns = gridColumns(),
          gridItems = belt.items,
          onItemClick = onItemClick,
          onCallToActionClick = onCallToAction
        )
      }

      else -> {
        LazyRow(
          contentPadding = PaddingValues(horizontal = SizeScale.spaceXXLarge)
        ) {
          // Tiles with a repeated id are shown only once, since ids are used as keys
          for (beltItem in belt.items.distinctBy { it.id }) {
            // Keying by id ties each tile's composition state to its item when the list changes.
            item(key = beltItem.id) {
              TileFromBeltItem(
                modifier = Modifier.padding(end = SizeScale.spaceMedium),
                item = beltItem,
                tileLayoutType = belt.beltTileLayout(),
                showTimes = belt.isWatchLive(),
                onItemClick = onItemClick,
                onCallToAction = onCallToAction
              )
            }
          }
        }
      }
    }
  }
}


@Composable
fun BeltTitle(
  modifier: Modifier = Modifier,
  belt: Belt
) {
  val style = belt.styleOf()
  // Centring applies only to promo belts whose data source is channels. A promo belt from any
  // other source stays left-aligned but still gets the larger h2 title.
  val textAlign = if (belt.isPromoChannels()) TextAlign.Center else TextAlign.Start

  Column(
    modifier = modifier.fillMaxWidth()
      .padding(top = if (style == PromoType.PROMO) SizeScale.spaceXXLarge else SizeScale.spaceNone),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = if (belt.isPromoChannels()) Alignment.CenterHorizontally else Alignment.Start,
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
    ) {
      val beltTitleStyle = when (style) {
        PromoType.PROMO -> ThemeAccessor.typography.h2
        PromoType.REGULAR -> ThemeAccessor.typography.body
      }
      Text(
        text = belt.title,
        color = ThemeAccessor.colors.textPrimary,
        textAlign = textAlign,
        style = beltTitleStyle
      )
      // The live icon follows the title only on WATCH_LIVE belts, the same check that makes
      // TileFromBeltItem show program times.
      if (belt.isWatchLive()) {
        Image(
          painter = painterResource(R.drawable.ic_live),
          contentDescription = null,
          modifier = Modifier.padding(start = SizeScale.spaceMedium)
            .size(24.dp),
        )
      }
    }
    // The sponsor line sits above the caption for regular belts and below it for promo belts. In
    // both cases it appears only when the sponsor and its message are non-null.
    if (style ==  PromoType.REGULAR) {
      belt.sponsor?.let { sponsor ->
        sponsor.message?.let { msg ->
          Sponsor(sponsorText = msg, logoUrl = sponsor.logo)
        }
      }
    }
    belt.caption?.let {
      Text(
        text = it,
        color = ThemeAccessor.colors.textPrimary,
        textAlign = textAlign,
        style = ThemeAccessor.typography.caption,
      )
    }
    if (style ==  PromoType.PROMO) {
      belt.sponsor?.let { sponsor ->
        sponsor.message?.let { msg ->
          Sponsor(sponsorText = msg, logoUrl = sponsor.logo)
        }
      }
    }
  }
}


/**
 * Picks the tile from the item's runtime type; any BeltItem subtype not matched below renders
 * nothing.
 */
@Composable
fun TileFromBeltItem(modifier: Modifier, item: BeltItem, tileLayoutType: AspectRatio, showTimes: Boolean = false, onItemClick: (BeltItem) -> Unit, onCallToAction: (CallToAction) -> Unit = TileCallToActionNoOp) {
  when (item) {
    is ShowItem -> {
      Tile(
        modifier = modifier,
        aspectRatio = tileLayoutType,
        image = item.show.images,
        onClick = { onItemClick(item) }
      )
    }

    is ChannelItem -> {
      val shortFormat = "h:mma"
      // The program lookup runs only when showTimes is true, so outside watch-live belts every
      // time-derived value below stays null.
      val nowProgram = if (showTimes) {
        item.liveTv.findLiveOrNearestFutureProgram()
      } else {
        null
      }
      // With the "h:mma" pattern a 21:05 start formats as 9:05PM. The subtitle below is built only
      // when both ends format, giving for example "9:00PM - 10:00PM".
      val timeStart = nowProgram?.startDate?.let {
        DateFormat.format(shortFormat, it.time)
      }
      val timeEnd = nowProgram?.endDate?.let {
        DateFormat.format(shortFormat, it.time)
      }
      val now: Date = Date()
      val tileModifier = modifier.padding(bottom = if (item.isPromo == true) SizeScale.spaceXXLarge else SizeScale.spaceNone)
      // With times shown, the image falls back from the current program's episode image to the
      // channel tile and then to its spotlight. Otherwise the channel's promo belt image is used.
      val image = if (showTimes) {
        nowProgram?.episodeImage ?: item.liveTv.tile ?: item.liveTv.spotlight
      } else {
        item.liveTv.promoBeltImage
      }
      val tile = item.liveTv.tile
      // A null isPromo counts as not promo here, so such channels get a title, while promo
      // channels get none. For a non-promo tile the title is the channel name, unless times are
      // shown, in which case it is the program title.
      val title = if (true != item.isPromo) {
        if (!showTimes) {
          item.liveTv.displayName
        } else {
          nowProgram?.title
        }
      } else {
        null
      }
      val subtitle = timeStart?.let { start ->
        timeEnd?.let { end ->
          "$start - $end"
        }
      }
      // Elapsed milliseconds are cut to whole seconds before dividing. A program that began 1800.9
      // seconds ago with a duration of 3600 gives 1800 / 3600 = 0.5.
      val programStart = nowProgram?.startDate
      // Elapsed whole seconds of the current program as a share of its duration
      val progress = if (showTimes && nowProgram != null && programStart != null) {
        ((now.time - programStart.time) / 1000).toFloat() / nowProgram.duration
      } else {
        null
      }

      // The channel logo is passed only when times are shown. isRegular is true only when isPromo
      // is exactly false, so a null isPromo gives a non-regular tile, although the title check
      // above treats null as non-promo.
      Tile(
        modifier = tileModifier,
        aspectRatio = tileLayoutType,
        image = image,
        tile = tile,
        title = title,
        subtitle = subtitle,
        progress = progress,
        logo = if (showTimes) item.liveTv.logo else null,
        onClick = { onItemClick(item) },
        isRegular = item.isPromo == false,
      )
    }

    is EpisodeItem -> {
      // The episode name is dropped when it equals the show title, so the same text is not shown
      // twice. Progress display is requested for every episode tile.
      Tile(
        modifier = modifier,
        aspectRatio = tileLayoutType,
        image = item.episode.images?.videoTile,
        title = item.episode.showTitle,
        subtitle = item.episode.name.takeUnless { item.episode.name == item.episode.showTitle },
        progress = item.progress,
        onClick = { onItemClick(item) },
        showProgress = true,
        isRegular = true
      )
    }

    is CallToActionItem -> {
      // The click goes to onCallToAction with the item's CallToAction rather than to onItemClick.
      // The tile is enabled only when isPromo is true, with null counting as false.
      MoreTile(
        title = item.callToAction.title,
        aspectRatio = tileLayoutType,
        onClick = { onCallToAction(item.callToAction) },
        modifier = modifier,
        enabled = item.isPromo ?: false,
      )
    }
    else -> {}
  }
}

/**
 * Regular belts get the receiver back unchanged, so the modifier chain continues. Promo belts get
 * a radial gradient from the theme's promo background to black, centred at x 0, y 400 pixels, with
 * a 1200-pixel radius.
 */
@Composable
private fun Modifier.beltBackground(style: PromoType): Modifier {
  return when (style) {
    PromoType.PROMO -> {
      background(
        brush = Brush.radialGradient(
          colors = listOf(ThemeAccessor.colors.promoBackground, Color.Black),
          center = Offset(0f, 400f),
          radius = 1200f,
        )
      )
    }

    PromoType.REGULAR -> {
      this
    }
  }
}

/**
 * Only PROMO maps to PromoType.PROMO; WATCH_LIVE, TILE_GRID and every other presentation style
 * count as REGULAR.
 */
fun Belt.styleOf(): PromoType {
  return if (presentationStyle == PresentationStyle.PROMO) {
    PromoType.PROMO
  } else {
    PromoType.REGULAR
  }
}

fun Belt.isWatchLive(): Boolean {
  return presentationStyle == PresentationStyle.WATCH_LIVE
}

/**
 * Requires both a PROMO style and a CHANNELS data source; either alone returns false.
 */
fun Belt.isPromoChannels(): Boolean {
  return presentationStyle == PresentationStyle.PROMO && dataSource == DataSource.CHANNELS
}
