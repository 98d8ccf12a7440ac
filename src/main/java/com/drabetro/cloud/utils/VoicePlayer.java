package com.drabetro.cloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a text aloud through the platform's TextToSpeech engine. The text is cut into sentences;
 * they are spoken one after another, so a pause stops after the current sentence position and a
 * resume starts again at the sentence that was being read.
 *
 * States: not initialized until start() (the engine may still be binding, the reading then
 * begins as soon as it is ready), playing while sentences are being spoken, finished once the
 * last sentence is done.
 */
public class VoicePlayer {

    private static final String UTTERANCE_PREFIX = "voice_";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean engineReady;
    private boolean engineFailed;

    private List<String> sentences = new ArrayList<>();
    private int current;
    private boolean initialized;
    private boolean playing;
    private boolean finished;
    private boolean startWhenReady;

    public VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
        createEngine();
    }

    private void createEngine() {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineInit(status);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSentenceDone(utteranceId);
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                // a sentence the engine cannot speak is skipped
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSentenceDone(utteranceId);
                    }
                });
            }
        });
    }

    private void onEngineInit(int status) {
        if (tts == null) {
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            engineReady = true;
            int result = tts.setLanguage(Locale.CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(Locale.getDefault());
            }
            if (startWhenReady && playing) {
                startWhenReady = false;
                speakCurrent();
            }
        } else {
            engineFailed = true;
            playing = false;
            finished = true;
        }
    }

    /**
     * The text to read from the start on the next start(). Sentences end at 。！？；.!?; or a line
     * break; a sentence longer than the engine accepts is cut into pieces.
     */
    public void setContent(String content) {
        sentences = splitSentences(content == null ? "" : content);
        current = 0;
        finished = false;
    }

    public void start() {
        initialized = true;
        current = 0;
        finished = sentences.isEmpty() || engineFailed;
        playing = !finished;
        if (!playing) {
            return;
        }
        if (engineReady) {
            speakCurrent();
        } else {
            startWhenReady = true;
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        startWhenReady = false;
        if (engineReady) {
            tts.stop();
        }
    }

    public void resume() {
        if (playing || finished || !initialized) {
            return;
        }
        playing = true;
        if (engineReady) {
            speakCurrent();
        } else {
            startWhenReady = true;
        }
    }

    /**
     * Stops reading; the player is no longer initialized until the next start().
     */
    public void stop() {
        playing = false;
        startWhenReady = false;
        initialized = false;
        current = 0;
        if (tts != null && engineReady) {
            tts.stop();
        }
    }

    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        engineReady = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFinished() {
        return finished;
    }

    private void speakCurrent() {
        if (tts == null || current >= sentences.size()) {
            return;
        }
        tts.speak(sentences.get(current), TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_PREFIX + current);
    }

    private void onSentenceDone(String utteranceId) {
        if (!playing || utteranceId == null || !utteranceId.equals(UTTERANCE_PREFIX + current)) {
            // a stop() or pause() interrupted this sentence: the position stays where it is
            return;
        }
        current++;
        if (current >= sentences.size()) {
            playing = false;
            finished = true;
        } else {
            speakCurrent();
        }
    }

    private static List<String> splitSentences(String content) {
        int max = Math.max(1, TextToSpeech.getMaxSpeechInputLength() - 1);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c != '\n' && c != '\r') {
                sb.append(c);
            }
            boolean end = c == '。' || c == '！' || c == '？' || c == '；' || c == '.' || c == '!'
                    || c == '?' || c == ';' || c == '\n' || c == '\r';
            if (end || sb.length() >= max) {
                addSentence(result, sb);
            }
        }
        addSentence(result, sb);
        return result;
    }

    private static void addSentence(List<String> result, StringBuilder sb) {
        String sentence = sb.toString().trim();
        if (sentence.length() > 0) {
            result.add(sentence);
        }
        sb.setLength(0);
    }
}
