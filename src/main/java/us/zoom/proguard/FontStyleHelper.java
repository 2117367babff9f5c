/*
 * Turns a message's spans and attachments into style items for the messenger. Character styles
 * come from buildFontStyle and paragraph styles from collectFontStyles. File items come from
 * collectFontStylesWithFiles, placed from a given position on. The append methods only forward.
 * Every item carries the messenger's font style version, or 0 without a messenger, and its start
 * and end are both inclusive.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.libtools.utils.ZmMimeTypeUtils;

/**
 * The style items of a message: its text's character styles (bold 1, italic 2, strikethrough 4,
 * underline 8) and paragraph styles (quote 64, bullet 128), and one zero-width item per attached
 * file (picture 1048576, GIF 8388608, GIF from the GIF service 16777216, other file or video
 * 33554432) holding the file's path.
 */
public class FontStyleHelper {

    /** The character styles of the text, added to base; null when there are none. */
    @Nullable
    public static ZMsgProtos.FontStyle buildFontStyle(@Nullable CharSequence text, @Nullable ZMsgProtos.FontStyle base,
                                                      @Nullable ZoomMessenger zoomMessenger) {
        List<ZMsgProtos.FontStyleItem> items = new ArrayList<>();
        long version = zoomMessenger == null ? 0 : zoomMessenger.getFontStyleVersion();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            // Spans of every type are fetched; any that is not a style maps to type 0 and is
            // skipped.
            for (Object span : spanned.getSpans(0, text.length(), Object.class)) {
                // Masking with BOLD_ITALIC keeps only the bold bit (1) and the italic bit (2),
                // which match the item codes; a bold-italic StyleSpan gives 3.
                long type = span instanceof StyleSpan ? ((StyleSpan) span).getStyle() & Typeface.BOLD_ITALIC
                        : span instanceof StrikethroughSpan ? 4 : span instanceof UnderlineSpan ? 8 : 0;
                // A bold-italic span becomes two items. The bold item (1) is added here, then type
                // is set to 2 so the next step adds the italic item.
                if (type == Typeface.BOLD_ITALIC) {
                    add(items, spanned, span, 1, version);
                    type = 2;
                }
                if (type != 0) {
                    add(items, spanned, span, type, version);
                }
            }
        }
        if (items.isEmpty()) {
            // With no style found, base is returned as it is, possibly null, so no empty style is
            // built.
            return base;
        }
        // New items go after the items of base; an item already in base that is equal to a new one
        // is added again.
        return (base == null ? ZMsgProtos.FontStyle.newBuilder() : base.toBuilder()).addAllItem(items).build();
    }

    /** Adds the paragraph styles of the text that lie within its first {@code length} characters. */
    public static void collectFontStyles(@Nullable CharSequence text, @NonNull List<ZMsgProtos.FontStyleItem> out,
                                         int length, @NonNull CallbackContext messengerInst) {
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        long version = zoomMessenger == null ? 0 : zoomMessenger.getFontStyleVersion();
        // The search runs up to length, capped at the text's length. getSpans also returns spans
        // that only overlap this range, so such a span is added with its full bounds.
        for (Object span : spanned.getSpans(0, Math.min(length, text.length()), Object.class)) {
            if (span instanceof QuoteSpan || span instanceof BulletSpan) {
                add(out, spanned, span, span instanceof QuoteSpan ? 64 : 128, version);
            }
        }
    }

    /** Adds one item per photo, then per file, at the positions from {@code position} on. */
    public static void collectFontStylesWithFiles(@NonNull Context context, @NonNull List<ZMsgProtos.FontStyleItem> out,
            @Nullable List<String> photos, @Nullable List<String> files, int position,
            @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems, @NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        long version = zoomMessenger == null ? 0 : zoomMessenger.getFontStyleVersion();
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            paths.addAll(photos);
        }
        // Paths before photoCount came from photos, and only those can become picture or GIF
        // items. Every file, and every video among the photos, stays type 33554432.
        int photoCount = paths.size();
        if (files != null) {
            paths.addAll(files);
        }
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            long type = 33554432L;
            if (i < photoCount && !ZmMimeTypeUtils.isVideoFile(path)) {
                boolean gif = "image/gif".equals(ImageCompressUtil.getMimeType(path));
                // An upload entry for the path wins over the MIME check, so that item is 16777216
                // whatever its type.
                type = uploadItems != null && uploadItems.get(path) != null ? 16777216L : gif ? 8388608L : 1048576L;
            }
            // Each item has zero width, with start and end both at position + i. For example,
            // position 10 with two photos and one file gives items at 10, 11 and 12.
            out.add(ZMsgProtos.FontStyleItem.newBuilder().setType(type).setStartpos(position + i)
                    .setEndpos(position + i).setVersion(version).setFilePath(path).build());
        }
    }

    public static void appendParagraphStyles(@Nullable CharSequence text, @NonNull List<ZMsgProtos.FontStyleItem> out,
                                             int length, @NonNull CallbackContext messengerInst) {
        collectFontStyles(text, out, length, messengerInst);
    }

    public static void appendFileStyles(@NonNull Context context, @NonNull List<ZMsgProtos.FontStyleItem> out,
            @Nullable List<String> photos, @Nullable List<String> files, int position,
            @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems, @NonNull CallbackContext messengerInst) {
        collectFontStylesWithFiles(context, out, photos, files, position, uploadItems, messengerInst);
    }

    private static void add(@NonNull List<ZMsgProtos.FontStyleItem> out, @NonNull Spanned text, @NonNull Object span,
                            long type, long version) {
        // Android span ends are exclusive, while the items store an inclusive end, hence the minus
        // one. For example, a span starting at 2 with end 6 gives start 2 and end 5.
        out.add(ZMsgProtos.FontStyleItem.newBuilder().setType(type).setStartpos(text.getSpanStart(span))
                .setEndpos(text.getSpanEnd(span) - 1).setVersion(version).build());
    }
}
