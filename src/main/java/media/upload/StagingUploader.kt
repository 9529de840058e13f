/*
 * Creates POST graph requests to me/staging_resources that carry an image under the "file"
 * parameter with MIME type image/png. File Uris with a path are routed to the file method, which
 * opens a read-only ParcelFileDescriptor. Content Uris are wrapped directly as a parcelable
 * resource. Requests are only constructed and returned; the caller runs them.
 */
package media.upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility

/**
 * Builds graph requests that upload an image to `me/staging_resources`.
 */
object StagingUploader {

  /**
   * A Uri whose path is null or fails Utility.isFileUri falls through to the Utility.isContentUri
   * check; a Uri that passes neither throws FacebookException.
   */
  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun uploadImageUri(
    accessToken: AccessToken,
    imageUri: Uri,
    callback: GraphRequest.Callback
  ): GraphRequest =
    imageUri.path
      ?.takeIf { Utility.isFileUri(imageUri) }
      ?.let { uploadImageFile(accessToken, File(it), callback) }
      ?: if (Utility.isContentUri(imageUri)) {
        val imageResource = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
        val params = Bundle(1).apply { putParcelable("file", imageResource) }

        GraphRequest(accessToken, "me/staging_resources", params, HttpMethod.POST, callback)
      } else {
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
      }

  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun uploadImageFile(
    accessToken: AccessToken,
    file: File,
    callback: GraphRequest.Callback
  ): GraphRequest {
    // Throws FileNotFoundException if the file cannot be opened, and the descriptor is handed to
    // the request instead of being closed here.
    val descriptor = ParcelFileDescriptor.open(
      file,
      ParcelFileDescriptor.MODE_READ_ONLY
    )
    val parcelFile = GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
    val params = Bundle(1).apply { putParcelable("file", parcelFile) }

    return GraphRequest(accessToken, "me/staging_resources", params, HttpMethod.POST, callback)
  }

}
