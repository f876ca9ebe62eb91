/*
 * Prepares local images for sharing to a messaging app and reports share steps to analytics.
 * getThumbData copies the source image into the app's files/tmp directory and resolves a URI for
 * the copy with getDifferentUri. It then decodes that URI with uriToBitmap, clamps each side to
 * 150 pixels and encodes the result as PNG or JPEG bytes. getFileUri turns an existing file into a
 * FileProvider content URI string and grants read access on it to a fixed package. sendAction,
 * sendShareMagicData and their helpers read fields from ShareParams into maps and hand them to the
 * GSAction and GSAnalytics singletons.
 */
package com.fenletix.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WechatShareUtils {
    public static final int SHARE_WECHAT_REQUEST_PERMISSION_CODE = 3332;

    // 将bitmap压缩为字节数组，isPng为true时使用PNG格式，否则使用JPEG格式
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, boolean isPng) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (isPng) {
            // PNG is lossless, so Android ignores the quality value of 85 here; it only affects
            // the JPEG branch.
            bmp.compress(Bitmap.CompressFormat.PNG, 85, output);
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }
        // Recycling happens after compress because the byte array already holds the encoded image;
        // with needRecycle true, the caller must not touch bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Returns null when the source file is missing, the copy fails or the copied file cannot be
     * decoded; otherwise it returns the encoded bytes of a scaled copy.
     */
    public static byte[] getThumbData(Context context, String imagePath) {
        File thumbFile = copyFileToPrivateDir(imagePath);
        if (thumbFile == null || !thumbFile.exists()) {
            return null;
        }

        Uri thumbUri = getDifferentUri(context, thumbFile.getAbsolutePath());
        Bitmap bitmap = uriToBitmap(context, thumbUri);
        if (bitmap == null) {
            return null;
        }
        // 缩略图宽高均不超过150
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() > 150 ? 150 : bitmap.getWidth(), bitmap.getHeight() > 150 ? 150 : bitmap.getHeight(), true);

        // The width and height are clamped separately, so the aspect ratio can change: 400x300
        // becomes 150x150, and 100x300 becomes 100x150. The format is picked by whether the copied
        // file's name contains ".png" anywhere, so "a.png.jpg" is encoded as PNG. The scaled
        // bitmap is recycled after encoding.
        if (thumbFile.getName().contains(".png")) {
            return bmpToByteArray(bitmap, true, true);
        } else {
            return bmpToByteArray(bitmap, true, false);
        }
    }

    /**
     * Returns null for a missing file. The authority is the package name plus
     * ".wechatsharefileprovider" and must match a provider declared by the app. FileProvider
     * throws IllegalArgumentException for a file outside that provider's configured paths.
     */
    public static String getFileUri(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatsharefileprovider", file);
        // The read grant lets the receiving app open the content URI even though the provider is
        // not exported to it.
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }

    public static Uri getDifferentUri(Context context, String file) {
        File imageFile = new File(file);
        Uri uriForFile = null;
        // On R and above the MediaStore id URI is preferred, with FileProvider as the fallback. On
        // N through Q only FileProvider is used. Below N a plain file URI is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            uriForFile = getMediaStoreUri(context, imageFile);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 获取当前应用程序的包名，FileProvider在7.0包含了file，所以这里在高版本统一用FileProvider吧
            try {
                uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatsharefileprovider", imageFile);
            } catch (Exception e) {
                // If getUriForFile throws, for example because the file lies outside the
                // provider's paths, this falls back to a file URI.
                uriForFile = Uri.fromFile(imageFile);
            }
        } else {
            uriForFile = Uri.fromFile(imageFile);
        }
        return uriForFile;
    }

    public static Bitmap uriToBitmap(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Opening the stream first turns an unreadable URI into FileNotFoundException, which
        // returns null. On P and above, the decoder reads through its own source. The stream is
        // closed on every path.
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            if (inputStream != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Android 9.0 及以上使用新的 ImageDecoder API
                    ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
                    // Sample size 2 halves both sides no matter how large the image is; 4000x3000
                    // decodes as 2000x1500. The pre-P path only downsamples images larger than
                    // 1024x768.
                    return ImageDecoder.decodeBitmap(source, (decoder, info, source1) -> {
                        decoder.setTargetSampleSize(2); // 使用 setTargetSampleSize
                    });
                } else {
                    // 安全的采样率计算
                    return safeDecodeStream(contentResolver, uri, inputStream);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap safeDecodeStream(ContentResolver contentResolver, Uri uri, InputStream inputStream) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass decodes no pixels and only fills outWidth and
            // outHeight. It also consumes the caller's stream.
            BitmapFactory.decodeStream(inputStream, null, options);

            // 只有当图片大于目标尺寸时才缩放
            int reqWidth = 1024;
            int reqHeight = 768;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 重新获取输入流
            try (InputStream decodeStream = contentResolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(decodeStream, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a power of two, staying at 1 unless one side exceeds the request. For 4000x3000 with
     * 1024x768 the halves are 2000x1500: at 1 both pass, giving 2, then 1500/2=750 is below 768,
     * so 2 is returned and 2000x1500 is decoded. For 1200x800 the loop is entered, but the halved
     * height of 400 is below 768 at once, so the result is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的inSampleSize，使得both(width, height) in [reqWidth, reqHeight]
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Match is by the file's full path, so an external image with the same name elsewhere is not
     * taken for it.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;

        // 先尝试从MediaStore获取
        String selection = MediaStore.Images.ImageColumns.DATA + "=?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};

        // 查询媒体库
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.getContentUri("external"),
                new String[]{MediaStore.Images.Media._ID},
                selection,
                selectionArgs,
                null)) {
            // Only the first matching row is used, and its _ID is appended to the external images
            // content URI.
            if (cursor != null && cursor.moveToFirst()) {
                // 媒体库中已存在
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long id = cursor.getLong(columnIndex);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
            } else {
                // 如果媒体库中没有，则使用FileProvider
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatsharefileprovider", file);
            }
        } catch (Exception e) {
            // 处理异常，如果查询失败，使用FileProvider
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatsharefileprovider", file);
        }

        // Both FileProvider fallbacks throw for a file outside the provider's configured paths,
        // and on this path nothing catches that, so it reaches the caller.
        return uri;
    }

    /**
     * Returns null when the source is missing or an IOException occurs. The target is
     * files/tmp/<source file name> under the context held by FENLETIX.getInstance(), so a later
     * copy with the same name overwrites the earlier one.
     */
    public static File copyFileToPrivateDir(String sourceFilePath) {
        // 源文件路径
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            return null;
        }

        // 目标文件路径，即应用的私有目录
        String destinationDir = FENLETIX.getInstance().getContext().getFilesDir().getAbsolutePath();
        File tmpDir = new File(destinationDir, "tmp");
        //获取一下路径
        LogUtils.d("destFile路径:" + tmpDir);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs(); // 创建目录
        }
        File destinationFile = new File(tmpDir + File.separator + sourceFile.getName());
        sourceFile.setReadable(true);
        tmpDir.setWritable(true);

        // 使用try-with-resources语句优化资源管理
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destinationFile)) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
            return destinationFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void callPermissions(Activity activity) {
    }

    /**
     * The response code and message in the payload are always empty, message is not sent, and
     * event names the channel event. call_type is "view" only for exactly "view", otherwise
     * "api"; content_type is "pic" when contentUrl is empty.
     */
    public static void sendAction(ShareParams params, String status, String message, String event) {
        Map<String, Object> customParam = new HashMap<>();
        customParam.put("$event_status", status);
        // The start time is taken when sendAction runs, in milliseconds since the epoch.
        customParam.put("$start_time", System.currentTimeMillis());
        Map<String, Object> resp = new HashMap<>();
        resp.put("code", "");
        resp.put("msg", "");
        Map<String, Object> data = new HashMap<>();
        data.put("share_type", params.getShareType());
        if ("view".equals(params.getCallType())) {
            data.put("call_type", params.getCallType());
        } else {
            data.put("call_type", "api");
        }
        data.put("content_type", TextUtils.isEmpty(params.getContentUrl()) ? "pic" : "url");
        resp.put("data", data);
        // The nested response map is converted with JSON.toJSON before it is stored, while status
        // is stored as passed.
        customParam.put("$event_resp", JSON.toJSON(resp));
        GSAction.getInstance().channelEvent("share", event, customParam);
    }

    private static Map<String, String> packShareAnalyticsData(int stepId, ShareParams params, String msg) {
        Map<String, String> props = new HashMap<>();
        props.put("$step_id", String.valueOf(stepId));
        // A step id with no case here leaves $step_name unset, but the other keys are still
        // filled; for example, 1105 maps to GS_SHARE_API_CALL.
        switch (stepId) {
            case 1001:
                props.put("$step_name", "GS_SHARE_VIEW_API_CALL");
                break;
            case 1002:
                props.put("$step_name", "GS_SHARE_UI_LOAD_SUCCESS");
                break;
            case 1003:
                props.put("$step_name", "GS_SHARE_UI_LOAD_FAILED");
                break;
            case 1004:
                props.put("$step_name", "GS_SHARE_CHANNEL_CLICK");
                break;
            case 1005:
                props.put("$step_name", "GS_SHARE_CHANNEL_API_CALL");
                break;
            case 1006:
                props.put("$step_name", "GS_SHARE_UI_SHUT");
                break;
            case 1007:
                props.put("$step_name", "GS_SHARE_SUCCESS");
                break;
            case 1008:
                props.put("$step_name", "GS_SHARE_FAILED");
                break;
            case 1105:
                props.put("$step_name", "GS_SHARE_API_CALL");
                break;
        }
        props.put("$share_type", params.getShareType());
        // $share_desc carries the seven ShareParams fields from getCallShareData as one JSON
        // string.
        props.put("$share_desc", JSON.toJSONString(getCallShareData(params)));
        props.put("$call_type", params.getCallType());
        props.put("$message", msg);
        return props;
    }

    private static Map<String, String> getCallShareData(ShareParams params) {
        // Values are copied as they are, so a null field in params becomes a null value in the
        // map.
        Map<String, String> shareData = new HashMap<>();
        shareData.put("contentUrl", params.getContentUrl());
        shareData.put("title", params.getTitle());
        shareData.put("description", params.getDescription());
        shareData.put("linkThumb", params.getLinkThumb());
        shareData.put("shareType", params.getShareType());
        shareData.put("imagePath", params.getImagePath());
        shareData.put("extension", params.getExtension());
        return shareData;
    }

    public static void sendShareMagicData(int stepId, ShareParams params, String msg) {
        Map<String, String> packParam = packShareAnalyticsData(stepId, params, msg);
        // These two keys are added after packing, next to the step fields, and the whole map is
        // sent under "event_from_third".
        packParam.put("eventId", "119");
        packParam.put("eventName", "share");
        GSAnalytics.getInstance().event("event_from_third", packParam);
    }

    public static boolean allPermissionsGranted(Activity context) {
        return true;
    }
}
