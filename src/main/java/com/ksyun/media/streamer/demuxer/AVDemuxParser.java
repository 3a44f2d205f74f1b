/*
 * Reads a media file's keyframe table through a native parser handle. The native side hands the
 * keyframes back through onParsed, which appends them to keyFrames. parseAV runs this on an
 * AsyncTask. The background thread creates the parser and parses the file. Then onPostExecute, on
 * the main thread, passes the list to the listener and frees the native handle.
 */
package com.ksyun.media.streamer.demuxer;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.streamer.util.LibraryLoader;

import java.util.ArrayList;

/**
 * Parses the keyframe table of a media file and returns the keyframe list.
 */
public class AVDemuxParser {

    private static final boolean DEBUG = true;
    private static final String TAG = "AVDemuxParser";

    static {
        // The library is loaded in the static initializer so the native methods are bound before
        // any constructor calls _init.
        LibraryLoader.load();
    }

    /**
     * _init returns this handle, and every native call then receives it.
     */
    private long nativeHandle;
    /**
     * The list is never cleared, so parsing again with the same instance appends another table.
     */
    private ArrayList<Long> keyFrames;

    public AVDemuxParser() {
        nativeHandle = _init();
        keyFrames = new ArrayList<>();
    }

    public void parseKeyFrameTable(String filepath) {
        // A null or empty path skips the native call, and keyFrames stays unchanged.
        if (filepath != null && !filepath.isEmpty()) {
            _parse_keyframe_table(nativeHandle, filepath);
        }
    }

    public void release() {
        _release(nativeHandle);
    }

    //callback from native, finish parse keyframe table task
    private void onParsed(long[] keyFrameArray, int keyFrameCount) {
        if (DEBUG) Log.d(TAG, "onParsed: " + (keyFrameArray == null ? 0 : keyFrameArray.length) + " keyFrameCount=" + keyFrameCount);
        // Only the first keyFrameCount entries are copied, so keyFrameCount must not exceed the
        // array length.
        if (keyFrameArray != null && keyFrameCount > 0) {
            for (int i = 0; i < keyFrameCount; i++) {
                keyFrames.add(keyFrameArray[i]);
                if (DEBUG) Log.d(TAG, "onParsed: keyframe[" + i + "] :" + keyFrames.get(i) + " size:" +keyFrames.size());
            }
        }
    }

    public static void parseAV(String url, AVDemuxerParserListener l) {
        AVDemuxParser.ParseTask task = new AVDemuxParser.ParseTask(l);
        task.execute(url);
    }

    public interface AVDemuxerParserListener {
        public void parseKeyListFinished(ArrayList<Long> keyFrames);
    }

    /**
     * The one String parameter is the file url; the String result is always null.
     */
    static class ParseTask extends AsyncTask<String, Integer, String> {

        private AVDemuxerParserListener listener;
        AVDemuxParser parser;

        public ParseTask(AVDemuxerParserListener l) {
            listener = l;
        }

        @Override
        protected String doInBackground(String... params) {
            return parseInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            notifyParsed(s);
        }

        protected String parseInBackground(String... params) {
            // Only the first url is used; any further arguments are ignored.
            String out = (String) params[0];
            if (!TextUtils.isEmpty(out)) {
                // The parser is created lazily and only for a non-empty url. Otherwise it stays
                // null, and notifyParsed reports an empty list.
                if (parser == null)
                    parser = new AVDemuxParser();
                parser.parseKeyFrameTable(out);
            }
            return null;
        }

        protected void notifyParsed(String out) {
            if (listener != null) {
                // The listener gets the parser's own list object. The native handle is released
                // only after the listener returns.
                listener.parseKeyListFinished(parser != null ? parser.keyFrames : new ArrayList<Long>());
                if (parser != null) parser.release();
            }
        }
    }

    //---------------Native Interface----------------------------------//
    private native long _init();

    private native void _release(long handle);

    private native void _parse_keyframe_table(long handle, String uri);
}
