/*
 * Exchanges small JSON signalling messages with peers. Outgoing commands and acks are built into
 * payloads and handed to the listener for transport, while incoming payloads passed to sendMessage
 * are parsed, acknowledged and applied to a per-sender state cache that raises listener callbacks
 * on change. A single-thread executor runs all message handling, so statusCache and the timer are
 * touched from that thread. start must run before sendMessage or removeStatus queue any work, and
 * shutdown queues a cleanup task before stopping the executor. A Timer fires RetryTask entries,
 * which hop back onto the executor to resend until acks clear them from pendingAcks.
 */
package com.netease.nrtc.engine.session;

import com.netease.nrtc.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcSignalling {
    /**
     * Created on the executor thread by start and cancelled there by shutdown; it schedules the
     * retry tasks made by sendWithRetry.
     */
    private Timer timer;

    /**
     * Guarded by this object's monitor; it decides whether start, shutdown, sendMessage and
     * removeStatus queue work on the executor.
     */
    private boolean running = false;
    /**
     * Single worker thread named nrtc_signalling. Every message task runs here in submission
     * order, which is what lets statusCache be a plain HashMap.
     */
    private final ExecutorService executor;
    private long lastSerial = 0L;

    /**
     * Maps a message serial to its scheduled retry. It is concurrent because both the timer path
     * and the executor path reach it; an entry leaves when all targets ack or when its timeout
     * fires.
     */
    private ConcurrentHashMap<Long, RetryTask> pendingAcks = new ConcurrentHashMap<>();

    private RtcSignallingListener listener;
    /**
     * Last state seen from each sender uid, together with the serial that set each field; read and
     * written only by executor tasks.
     */
    private Map<Long, SyncState> statusCache = new HashMap<>();

    /**
     * Callbacks are raised from the executor thread. onSendPayload receives toUid 0 for broadcast
     * messages and the first target uid otherwise.
     */
    public interface RtcSignallingListener {

        void onSendPayload(String payload, long toUid);

        void onKeyFrameRequested(long senderId);

        void onAudioMuteChanged(long senderId, boolean muted);

        void onCameraChanged(long senderId, boolean mute);

        void onModeChanged(long senderId, int newMode);
    }

    public RtcSignalling(RtcSignallingListener signallingListener) {
        this.listener = signallingListener;

        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "nrtc_signalling");
            }
        });
    }

    synchronized public void start() {
        Trace.log("RtcSignalling", "start");
        if (!running) {
            // Timer creation and cache clearing run on the executor, so they happen before any
            // message task queued afterwards.
            executor.execute(() -> {
                timer = new Timer("nrtc_signalling_timer");
                pendingAcks.clear();
                statusCache.clear();
            });
            running = true;
        }
    }

    synchronized public void shutdown() {
        Trace.log("RtcSignalling", "shutdown");
        if (running) {
            // Queued before executor.shutdown, so it still runs after earlier message tasks.
            // Clearing the listener stops any later callbacks.
            executor.execute(() -> {
                timer.cancel();
                pendingAcks.clear();
                statusCache.clear();
                listener = null;
            });

            running = false;
            // Already queued tasks, including the cleanup above, still finish, but new submissions
            // are rejected.
            executor.shutdown();

            Trace.log("RtcSignalling", "shutdown done");
        } else {
            Trace.log("RtcSignalling", "shutdown error, is not running！");
        }
    }

    /**
     * Each constant carries its wire tag, written as field c of a payload, plus the timeout,
     * retry, broadcast and stateful settings passed to the constructor.
     */
    public enum Command {
        REQ_VIDEO_KEY_FRAME(1, 0, 0, false, false),
        SYNC_AUDIO_MUTE(2, 300, 5, true, true),
        SYNC_VIDEO_CAMERA(3, 300, 10, true, true),
        SYNC_MODE(4, 300, 10, true, true),
        SYNC_ALL_STATUS(10, 300, 10, false, true),
        ACK(100, 0, 0, false, false);

        public int mTag;
        public int mTimeout;
        public int mRetry;
        public boolean mBroadcast;
        public boolean mStateful;

        Command(int tag, int timeout, int retry, boolean broadcast, boolean stateful) {
            mTag = tag;
            mTimeout = timeout;
            mRetry = retry;
            mBroadcast = broadcast;
            mStateful = stateful;
        }
    }

    /**
     * One signalling message. serial identifies it for acks, targets lists the uids that have not
     * acked yet, and retriesLeft counts the resends still allowed after a timeout.
     */
    static class RtcMessage {
        long serial;
        int command;
        SyncState state;
        List<Long> targets;
        int retriesLeft;
        int retryCount;
        boolean stateful;
        boolean broadcast;
    }

    /**
     * Per-field values and the serial that last set each one. A serial of -1 means the field has
     * never been received, which handleCommand treats as a first sighting that always notifies;
     * the value fields stay null until set.
     */
    static class SyncState {
        Boolean mute;
        Boolean camera;
        Integer mode;
        Boolean record;

        long muteSerial = -1L;
        long cameraSerial = -1L;
        long modeSerial = -1L;
        long recordSerial = -1L;
    }

    /**
     * TimerTask bound to one message; it runs on the Timer's thread and only forwards to
     * onRetryTimeout.
     */
    private class RetryTask extends TimerTask {
        RtcMessage message;

        RetryTask(RtcMessage m) {
            this.message = m;
        }

        @Override
        public void run() {
            onRetryTimeout(this.message);
        }
    }

    /**
     * Builds an object with c set to the command tag and v holding serial plus the fields that
     * command carries. For example, SYNC_AUDIO_MUTE with serial 7 and mute true gives c 2 and v
     * with serial 7 and mute true. SYNC_ALL_STATUS copies only non-null fields, and the method
     * returns null if building the JSON fails.
     */
    private static String buildPayload(RtcMessage message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("c", message.command);

            // add statuses
            JSONObject stateObj = new JSONObject();
            stateObj.put("serial", message.serial);
            if (message.command == Command.SYNC_AUDIO_MUTE.mTag) {
                stateObj.put("mute", message.state.mute);
            }
            if (message.command == Command.SYNC_VIDEO_CAMERA.mTag) {
                stateObj.put("camera", message.state.camera);
            }
            if (message.command == Command.SYNC_MODE.mTag) {
                stateObj.put("mode", message.state.mode);
            }
            if (message.command == Command.SYNC_ALL_STATUS.mTag) {
                if (message.state.mute != null) {
                    stateObj.put("mute", message.state.mute);
                }
                if (message.state.camera != null) {
                    stateObj.put("camera", message.state.camera);
                }
                if (message.state.mode != null) {
                    stateObj.put("mode", message.state.mode);
                }
                if (message.state.record != null) {
                    stateObj.put("record", message.state.record);
                }
            }

            obj.put("v", stateObj);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverse of buildPayload. Serial defaults to 0 when serial is absent, and state stays null
     * when v is absent. A JSONException is printed and the partly filled message is still
     * returned, so command stays 0 if c could not be read.
     */
    private static RtcMessage parsePayload(String payload) {
        RtcMessage message = new RtcMessage();
        try {
            JSONObject msg = new JSONObject(payload);
            int cmd = msg.getInt("c");
            message.command = cmd;

            if (!msg.isNull("v")) {
                long serial = 0L;

                SyncState state = new SyncState();
                JSONObject s = msg.getJSONObject("v");
                if (!s.isNull("serial")) {
                    serial = s.getLong("serial");
                }

                if (cmd == Command.SYNC_AUDIO_MUTE.mTag) {
                    state.mute = s.getBoolean("mute");
                }

                if (cmd == Command.SYNC_VIDEO_CAMERA.mTag) {
                    state.camera = s.getBoolean("camera");
                }

                if (cmd == Command.SYNC_MODE.mTag) {
                    state.mode = s.getInt("mode");
                }

                // Each field is read in its own try, so a missing key leaves only that field null
                // instead of discarding the others; handleCommand relies on null to skip a field.
                if (cmd == Command.SYNC_ALL_STATUS.mTag) {
                    try {
                        state.mute = s.getBoolean("mute");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.camera = s.getBoolean("camera");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.mode = s.getInt("mode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.record = s.getBoolean("record");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                message.serial = serial;
                message.state = state;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Entry point for a payload received from uid; parsing and handling happen later on the
     * executor. Returns 0 when the work was queued and -1 when not running. ACK payloads clear
     * pending retries, and every other payload goes to handleCommand.
     */
    synchronized public int sendMessage(final String payload, final long uid) {
        if (running) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RtcMessage message = RtcSignalling.parsePayload(payload);
                    if (message.command == Command.ACK.mTag) {
                        removePendingAck(message.serial, uid);
                    } else {
                        handleCommand(message, uid);
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Drops a sender's cached state, so that sender's next sync is treated as first seen and
     * notifies again.
     */
    synchronized void removeStatus(long uid){
        if (running) {
            // statusCache belongs to the executor thread.
            executor.execute(() -> statusCache.remove(uid));
        }
    }

    /**
     * Removes the acking uid from the message's targets and drops the pendingAcks entry only once
     * every target has acked. The TimerTask stays scheduled, but onRetryTimeout returns when the
     * serial is no longer mapped; unknown serials are ignored.
     */
    private void removePendingAck(long serial, long uid) {
        RetryTask t = pendingAcks.get(serial);
        if (t != null) {
            RtcMessage m = t.message;
            m.targets.remove(Long.valueOf(uid));
            if (m.targets.size() == 0) {
                pendingAcks.remove(serial);
            }
        }
    }

    private void handleCommand(RtcMessage message, long senderId) {
        // Every incoming command with a non-negative serial, except a key frame request, is
        // acknowledged to its sender before being applied. This includes stale updates that are
        // dropped below.
        if (message.serial >= 0 && message.command != Command.REQ_VIDEO_KEY_FRAME.mTag) {
            // send ack
            RtcMessage ack = new RtcMessage();
            ack.serial = message.serial;
            ack.command = Command.ACK.mTag;
            ack.broadcast = false;
            ack.retryCount = 0;
            ack.retriesLeft = 0;
            ack.stateful = false;

            List<Long> targets = new ArrayList<>();
            targets.add(senderId);
            ack.targets = targets;

            // retryCount is 0 here, so the ack is sent once and never rescheduled.
            sendWithRetry(ack);
        }

        if (message.command == Command.REQ_VIDEO_KEY_FRAME.mTag) {
            if (listener != null) {
                listener.onKeyFrameRequested(senderId);
            }
        } else if (message.command == Command.SYNC_AUDIO_MUTE.mTag) {

            SyncState syncState = statusCache.get(senderId);
            if (syncState == null) {
                syncState = new SyncState();
            }

            // Stale or duplicate updates are dropped. With a cached muteSerial of 5, serial 5 is
            // ignored and serial 6 is applied.
            if (message.serial <= syncState.muteSerial) {
                return;
            }

            // Notifies on the first value from this sender or when the value differs from the
            // cached one; a newer serial that repeats the same value only updates the serial.
            boolean notify = false;
            if (syncState.muteSerial < 0 ||
                    (syncState.muteSerial >= 0 && syncState.mute != message.state.mute)) {
                notify = true;
            }

            syncState.muteSerial = message.serial;
            syncState.mute = message.state.mute;

            // The put also stores a syncState that was newly created above.
            statusCache.put(senderId, syncState);

            if (listener != null && notify) {
                listener.onAudioMuteChanged(senderId, syncState.mute);
            }
        } else if (message.command == Command.SYNC_VIDEO_CAMERA.mTag) {

            SyncState syncState = statusCache.get(senderId);
            if (syncState == null) {
                syncState = new SyncState();
            }

            // Same staleness rule as mute, applied with the camera serial.
            if (message.serial <= syncState.cameraSerial) {
                return;
            }

            boolean notify = false;
            if (syncState.cameraSerial < 0 ||
                    (syncState.cameraSerial >= 0 && syncState.camera != message.state.camera)) {
                notify = true;
            }

            syncState.cameraSerial = message.serial;
            syncState.camera = message.state.camera;

            statusCache.put(senderId, syncState);

            if (listener != null && notify) {
                listener.onCameraChanged(senderId, syncState.camera);
            }
        } else if (message.command == Command.SYNC_MODE.mTag) {

            SyncState syncState = statusCache.get(senderId);
            if (syncState == null) {
                syncState = new SyncState();
            }

            if (message.serial <= syncState.modeSerial) {
                return; // stale state
            }

            boolean notify = false;
            if (syncState.modeSerial < 0 ||
                    (syncState.modeSerial >= 0 && !syncState.mode.equals(message.state.mode))) {
                notify = true;
            }

            syncState.modeSerial = message.serial;
            syncState.mode = message.state.mode;

            statusCache.put(senderId, syncState);

            if (listener != null && notify) {
                listener.onModeChanged(senderId, syncState.mode);
            }
        } else if (message.command == Command.SYNC_ALL_STATUS.mTag) {

            // One serial covers all fields, but each present field is checked against its own
            // cached serial, so one field may be applied while another is skipped. For example, a
            // cached modeSerial of 9 and cameraSerial of 3 with an incoming serial of 5 updates
            // camera only.
            SyncState syncState = statusCache.get(senderId);
            if (syncState == null) {
                syncState = new SyncState();
            }

            if (message.state.mode != null &&
                    message.serial > syncState.modeSerial) {
                boolean notify = false;
                if (syncState.modeSerial < 0 ||
                        (syncState.modeSerial >= 0 && !syncState.mode.equals(message.state.mode))) {
                    notify = true;
                }

                syncState.modeSerial = message.serial;
                syncState.mode = message.state.mode;

                if (listener != null && notify) {
                    listener.onModeChanged(senderId, syncState.mode);
                }
            }

            if (message.state.camera != null &&
                    message.serial > syncState.cameraSerial) {
                boolean notify = false;
                if (syncState.cameraSerial < 0 ||
                        (syncState.cameraSerial >= 0 && !syncState.camera.equals(message.state.camera))) {
                    notify = true;
                }

                syncState.cameraSerial = message.serial;
                syncState.camera = message.state.camera;

                if (listener != null && notify) {
                    listener.onCameraChanged(senderId, syncState.camera);
                }
            }

            if (message.state.mute != null &&
                    message.serial > syncState.muteSerial) {
                boolean notify = false;
                if (syncState.muteSerial < 0 ||
                        (syncState.muteSerial >= 0 && !syncState.mute.equals(message.state.mute))) {
                    notify = true;
                }

                syncState.muteSerial = message.serial;
                syncState.mute = message.state.mute;

                if (listener != null && notify) {
                    listener.onAudioMuteChanged(senderId, syncState.mute);
                }
            }

            // Stored once after all three fields, whether or not any of them changed.
            statusCache.put(senderId, syncState);
        } else {
            Trace.log("RtcSignalling", "unsupported command ->" + message.command);
        }
    }

    /**
     * Hands the payload to the listener. Then, when retryCount is positive, it schedules a
     * RetryTask with retryCount passed to Timer.schedule as the delay and records the task under
     * the serial.
     */
    private void sendWithRetry(RtcMessage m) {
        if (listener != null) {
            listener.onSendPayload(buildPayload(m), m.broadcast ? 0 : m.targets.get(0));
        }

        if (m.retryCount > 0) {
            try {
                RetryTask t = new RetryTask(m);
                // Timer.schedule throws once the timer has been cancelled, for example after
                // shutdown; the catch keeps that from escaping the executor task.
                timer.schedule(t, t.message.retryCount);
                pendingAcks.put(m.serial, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Run on timer thread (not the main thread)
     */
    private void onRetryTimeout(RtcMessage m) {
        // Work moves onto the executor so that pendingAcks and sendWithRetry run in order with
        // message handling. Removing the entry first means an ack that arrived earlier leaves
        // nothing to resend. Otherwise the message is resent while retriesLeft is positive, and
        // sendWithRetry records it again; for example, retriesLeft 2 allows two resends before the
        // timeout is logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RetryTask t = pendingAcks.remove(m.serial);
                if (t == null) {
                    return;
                }

                if (t.message.retriesLeft > 0) {
                    t.message.retriesLeft--;
                    sendWithRetry(m);
                } else {
                    Trace.log("RtcSignalling", "timeout -> { c:" + m.command + ", s:" + m.serial + ", u:" + (m.broadcast ? 0 : m.targets.get(0)) + " }");
                }
            }
        });
    }
}
