package media.upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import h9.o0_2
import java.io.File
import java.io.FileNotFoundException
import r8.a_2
import r8.i0_2
import r8.r_2

/**
 * Builds graph requests that upload an image to `me/staging_resources`.
 */
object StagingUploader {

  /**
   * A Uri whose path is null or fails o0_2.V falls through to the o0_2.S check; a Uri that passes
   * neither throws r_2.
   */
  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun uploadImageUri(
    accessToken: a_2,
    imageUri: Uri,
    callback: i0_2.b_2
  ): i0_2 =
    imageUri.path
      ?.takeIf { o0_2.V(imageUri) }
      ?.let { uploadImageFile(accessToken, File(it), callback) }
      ?: if (o0_2.S(imageUri)) {
        val imageResource = i0_2.g_2(imageUri, "image/png")
        val params = Bundle(1).apply { putParcelable("file", imageResource) }

        i0_2(accessToken, "me/staging_resources", params, r8.o0_2.POST, callback)
      } else {
        throw r_2("The image Uri must be either a file:// or content:// Uri")
      }

  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun uploadImageFile(
    accessToken: a_2,
    file: File,
    callback: i0_2.b_2
  ): i0_2 {
    // Opening fails with FileNotFoundException when the file is absent, which is why both methods
    // declare it.
    val descriptor = ParcelFileDescriptor.open(
      file,
      ParcelFileDescriptor.MODE_READ_ONLY
    )
    // Every upload is typed image/png and sent under the single "file" key, hence Bundle(1).
    val parcelFile = i0_2.g_2(descriptor, "image/png")
    val params = Bundle(1).apply { putParcelable("file", parcelFile) }

    return i0_2(accessToken, "me/staging_resources", params, r8.o0_2.POST, callback)
  }

}
