/*
 * Plays an MV effect made of an optional movie track, an optional music track and a timeline of
 * frame entries, each of which attaches or detaches an image filter on either the origin filter
 * chain or the movie chain. start builds frameMap, starts whichever tracks have a path, and
 * schedules a 30 ms frame task that applies the next due time key, measured from playStartTime.
 * The completion listeners and the duration task loop the timeline by resetting playStartTime and
 * lastFrameKey to NO_TIME, or end it through stop. running, playStartTime and lastFrameKey are
 * shared between the caller's thread, the timer threads and the player callbacks. Origin-track
 * entries use the manager given to setOriginFilterMgt.
 */
package com.ksyun.media.shortvideo.mv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.shortvideo.capture.MediaPlayerCapture;
import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class KSYMVManager {
    private static final String LOG_TAG = "KSYMVMgt";

    //播放结束 音乐和影片的标记
    private static final int FLAG_MOVIE = 1;
    private static final int FLAG_MUSIC = 2;
    //非轨道，无时间
    private static final long NO_TIME = -1;

    private Context context;
    private GLRender glRender;
    /**
     * Time key of the last frame group applied; NO_TIME makes the next tick start again from
     * frameMap.firstKey.
     */
    private AtomicLong lastFrameKey = new AtomicLong(NO_TIME);
    /**
     * Start of the timeline in milliseconds from System.nanoTime; frame keys are offsets from it,
     * and NO_TIME makes the next tick take the current time as the new start.
     */
    private AtomicLong playStartTime = new AtomicLong(NO_TIME);
    private long currentTime = 0;
    private Timer durationTimer;
    private TimerTask durationTask;
    private Timer frameTimer;
    private TimerTask frameTask;
    /**
     * Read by the frame task so that ticks still queued after stop do nothing.
     */
    private volatile boolean running;

    /**
     * Frame time t mapped to every entry with that t, in the order of info.frames; sorted keys let
     * the frame task step with higherKey.
     */
    private TreeMap<Long, List<KSYMVFrameInfo>> frameMap;

    private ImgTexFilterMgt originFilterMgt;
    protected MediaPlayerCapture movieCapture;
    protected ImgTexFilterMgt movieFilterMgt;

    protected AudioPlayerCapture musicCapture;
    protected ImgTexScaleFilter scaleFilter;

    private KSYMVInfo info;
    /**
     * Bit set of FLAG_MOVIE and FLAG_MUSIC for the tracks actually started; zero means the
     * duration timer must end or loop the timeline.
     */
    private int playFlags = 0;

    public KSYMVManager(Context context, GLRender glRender) {
        this.context = context;
        this.glRender = glRender;
        movieCapture = new MediaPlayerCapture(this.context, this.glRender);
        movieCapture.setSyncDisabled(true);
        // start overwrites this with info.loop whenever a movie path is given.
        movieCapture.setLooping(true);
        scaleFilter = new ImgTexScaleFilter(this.glRender);
        movieFilterMgt = new ImgTexFilterMgt(this.context);
        musicCapture = new AudioPlayerCapture(this.context);
        // Movie frames go through the scale filter into movieFilterMgt, whose output
        // getMovieSrcPin returns, so setTargetSize and movie-track filters apply to the movie
        // only.
        movieCapture.textureOutput.connect(scaleFilter.getSinkPin());
        scaleFilter.getSrcPin().connect(movieFilterMgt.getSinkPin());
        musicCapture = new AudioPlayerCapture(this.context);
        movieCapture.setOnInfoListener(infoListener);
        movieCapture.setOnPreparedListener(preparedListener);
        movieCapture.setOnErrorListener(errorListener);
        movieCapture.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // In loop mode the timeline restarts from its first key on the next tick, and
                // music that is still playing is restarted so both tracks line up again.
                if (info.loop) {
                    playStartTime.set(NO_TIME);
                    lastFrameKey.set(NO_TIME);
                    if(musicCapture.getMediaPlayer().isPlaying()){
                        musicCapture.restart();
                    }
                } else {
                    stop();
                }
            }
        });
        musicCapture.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (info.loop) {
                    //没有影片时由音乐负责重新循环
                    if((playFlags & FLAG_MOVIE) != FLAG_MOVIE){
                        playStartTime.set(NO_TIME);
                        lastFrameKey.set(NO_TIME);
                        musicCapture.restart();
                    }
                } else {
                    stop();
                }
            }
        });
    }

    public void setOriginFilterMgt(ImgTexFilterMgt filterMgt) {
        originFilterMgt = filterMgt;
    }

    public void setTargetSize(int width, int height) {
        scaleFilter.setTargetSize(width, height);
    }

    public SrcPin<ImgTexFrame> getMovieSrcPin() {
        return movieFilterMgt.getSrcPin();
    }

    public SrcPin<AudioBufFrame> getMusicSrcPin() {
        return musicCapture.mSrcPin;
    }

    /**
     * Example: frames with t of 0, 500 and 500 give the keys 0 -> [a] and 500 -> [b, c]; an
     * existing map is cleared and reused.
     */
    public void buildFrameMap() {
        if (frameMap == null) {
            frameMap = new TreeMap<Long, List<KSYMVFrameInfo>>();
        } else {
            frameMap.clear();
        }
        for (KSYMVFrameInfo item : info.frames) {
            if (!frameMap.containsKey(item.t)) {
                List<KSYMVFrameInfo> list = new LinkedList<KSYMVFrameInfo>();
                list.add(item);
                frameMap.put(item.t, list);
            } else {
                frameMap.get(item.t).add(item);
            }
        }
    }

    /**
     * Switching while running stops the old timeline, music and movie, clears the play flags and
     * detaches the old filters before the new info takes over.
     */
    public void start(KSYMVInfo mvInfo) {
        //本轮特效尚未播放完毕 就要切换到下轮
        if (running) {
            if (frameTimer != null) {
                frameTimer.cancel();
                frameTimer = null;
            }
            if (durationTimer != null) {
                durationTimer.cancel();
                durationTimer = null;
            }
            if (info != null) {
                for (KSYMVFrameInfo item : info.frames) {
                    detachFilter(item);
                }
            }
            musicCapture.stop();
            movieCapture.stop();
            playFlags = 0;
            playStartTime.set(NO_TIME);
            lastFrameKey.set(NO_TIME);
        }
        info = mvInfo;
        buildFrameMap();
        if (frameMap == null)
            return;
        running = true;
        String path;
        //播放视频
        if (info.movieInfo != null) {
            path = info.movieInfo.path;
            if (!TextUtils.isEmpty(path)) {
                movieCapture.start(path);
                // Movie looping follows info.loop, replacing the constructor's setting.
                movieCapture.setLooping(info.loop);
                playFlags |= FLAG_MOVIE;
            }
        }
        //播放音频
        if (info.musicInfo != null) {
            path = info.musicInfo.path;
            if (!TextUtils.isEmpty(path)) {
                // The flag is set before looping is chosen, so the movie check below sees only the
                // movie's bit from this start.
                playFlags |= FLAG_MUSIC;
                if (info.loop) {
                    // 音乐不播放完则设置false,此时重复播放需要自己手动处理
                    if ((playFlags & FLAG_MOVIE) == FLAG_MOVIE) {
                        musicCapture.start(path, true);
                    } else {
                        musicCapture.start(path, false);
                    }
                } else {
                    musicCapture.start(path, false);
                }
            }
        }
        // Each tick applies at most one time key. Example: keys 0, 500 and 1000 with start S; at
        // S+510 with 0 already applied, higherKey(0) is 500 and S+500 <= S+510, so that group runs
        // and lastFrameKey becomes 500.
        frameTask = new TimerTask() {
            @Override
            public void run() {
                if(!running){
                    return;
                }
                // The first tick after a reset fixes the start, so a key of 0 fires on that same
                // tick.
                if (playStartTime.get() == NO_TIME) {
                    currentTime = System.nanoTime() / 1000 / 1000;
                    playStartTime.set(currentTime);
                } else {
                    currentTime = System.nanoTime() / 1000 / 1000;
                }
                if (frameMap.size() > 0) {
                    Long t;
                    if (lastFrameKey.get() == NO_TIME) {
                        t = frameMap.firstKey();
                    } else {
                        t = frameMap.higherKey(lastFrameKey.get());
                        // Past the last key nothing happens until a loop reset sets lastFrameKey
                        // back to NO_TIME.
                        if (t == null) {
                            return;
                        }
                    }
                    // Keys that fall due together are applied one per tick, 30 ms apart.
                    if (playStartTime.get() + t <= currentTime) {
                        List<KSYMVFrameInfo> infos = frameMap.get(t);
                        KSYMVFrameInfo frameInfo;
                        if (infos != null) {
                            for (int j = 0; j < infos.size(); j++) {
                                frameInfo = infos.get(j);
                                // fs marks an entry that turns its filter on; otherwise the entry
                                // turns it off.
                                if (frameInfo.fs) {
                                    attachFilter(frameInfo);
                                } else {
                                    detachFilter(frameInfo);
                                }
                            }
                        }
                        lastFrameKey.set(t);
                    }
                }
            }
        };
        frameTimer = new Timer();
        //每30毫秒检查一次
        frameTimer.schedule(frameTask, 0, 30);
        //既无影片也无音乐时 按时长结束或重新循环
        if (playFlags == 0 && info.duration > 0) {
            durationTask = new TimerTask() {
                @Override
                public void run() {
                    if (!info.loop) {
                        // Nulling the timer here means stop skips it.
                        durationTimer.cancel();
                        durationTimer = null;
                        stop();
                    } else {
                        // Looping only resets the timeline; the frame task then replays from the
                        // first key.
                        playStartTime.set(NO_TIME);
                        lastFrameKey.set(NO_TIME);
                    }
                }
            };
            durationTimer = new Timer();
            durationTimer.schedule(durationTask, info.duration, info.duration);
        }
    }

    public void stop() {
        // Repeated calls return at once, so stop from a listener or the duration task after a
        // caller's stop is harmless.
        if (!running) {
            return;
        }
        running = false;
        playFlags = 0;
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        if (info != null) {
            for (KSYMVFrameInfo item : info.frames) {
                detachFilter(item);
            }
        }
        //停止时将所有的栈都清除
        if (frameMap != null) {
            // start rebuilds the map from the next info.
            frameMap.clear();
        }
        musicCapture.stop();
        movieCapture.stop();
        playStartTime.set(NO_TIME);
        lastFrameKey.set(NO_TIME);
    }

    /**
     * Stops any running timeline first, so filters are detached and timers cancelled before the
     * players are released.
     */
    public void release() {
        if (running) {
            stop();
        }
        musicCapture.release();
        movieCapture.release();
    }

    /**
     * Linear search by fid over info.filters; returns the configured filter of the first match, or
     * null when no fid matches.
     */
    private ImgFilterBase findFilter(int fid) {
        for (int i = 0; i < info.filters.size(); i++) {
            if (fid == info.filters.get(i).fid) {
                return info.filters.get(i).configFilter(this.glRender, this.context);
            }
        }
        return null;
    }

    private void detachFilter(KSYMVFrameInfo ft) {
        // Entries whose filter was never resolved are skipped.
        if (ft.filter != null) {
            // The filter is removed only from the chain named by vtrack and only when present
            // there; any other vtrack value changes no chain.
            if (ft.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_ORIGIN)) {
                if (originFilterMgt.getFilter().contains(ft.filter)) {
                    originFilterMgt.replaceFilter(ft.filter, null, false);
                }
            } else if (ft.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_MOVIE)) {
                if (movieFilterMgt.getFilter().contains(ft.filter)) {
                    movieFilterMgt.replaceFilter(ft.filter, null, false);
                }
            }
            if (ft.filter instanceof MVImgTexFilterBase) {
                MVImgTexFilterBase filter = (MVImgTexFilterBase) ft.filter;
                if(filter != null){
                    filter.stopFilterTime();
                }
            }
        }
    }

    /**
     * On first use the filter is resolved and also given to the first other entry with the same
     * eid, so the entry that later detaches it removes this same instance. Example: eid 3 attached
     * at t 0 and detached at t 2000 share one filter.
     */
    private void attachFilter(KSYMVFrameInfo ft) {
        //只查找新建一次滤镜
        if (ft.filter == null) {
            //找到滤镜
            ImgFilterBase filter = findFilter(ft.fid);
            //若存在有效期，则需要设置参数
            if(ft.fdur != 0 && filter instanceof MVImgTexFilterBase){
                ((MVImgTexFilterBase)filter).setTimeInfoEffectDuration(ft.fdur);
            }
            ft.filter = filter;
            for (KSYMVFrameInfo item : info.frames) {
                if (item != ft) {
                    if (item.eid == ft.eid) {
                        item.filter = filter;
                        break;
                    }
                }
            }
        }
        if (ft.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_ORIGIN)) {
            // The contains check keeps a filter from entering a chain twice when an entry runs
            // again after a loop.
            if (!originFilterMgt.getFilter().contains(ft.filter)) {
                originFilterMgt.addFilter(ft.filter);
            }
        } else if (ft.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_MOVIE)) {
            if (!movieFilterMgt.getFilter().contains(ft.filter)) {
                movieFilterMgt.addFilter(ft.filter);
            }
        }
        // The filter's own clock restarts on every attach and stops in detachFilter.
        if(ft.filter instanceof MVImgTexFilterBase){
            MVImgTexFilterBase filter = (MVImgTexFilterBase) ft.filter;
            if(filter != null){
                filter.startFilterTime();
            }
        }
    }

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returning false leaves the info event to the player's default handling.
            Log.d(LOG_TAG, "Movie Player info:" + what + "_" + extra);
            return false;
        }
    };
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
        }
    };
    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Only logs; the timeline keeps running after a movie error.
            Log.d(LOG_TAG, "Movie Player error:" + what + "_" + extra);
            return false;
        }
    };
}
