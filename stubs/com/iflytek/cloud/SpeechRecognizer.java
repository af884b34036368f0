package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for iFlytek's cloud dictation and the microphone, neither of which is to be had here.
 * The run or test that plays the user hands over what is said with {@link #userSays}; stopListening
 * saves those samples as a WAV file at "asr_audio_path" and then, as the service answers later,
 * delivers one result a word in the service's dictation JSON, or an error when nothing was said.
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_MATCH = 10118;

    private static String[] saidWords;
    private static short[] saidSamples;

    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean listening;

    /** What the user says into the microphone: the words and their 16-bit PCM samples. */
    public static void userSays(String[] words, short[] samples) {
        saidWords = words;
        saidSamples = samples;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        initListener.onInit(0);
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listening = true;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener l = listener;
        final String[] words = saidWords;
        final short[] samples = saidSamples == null ? new short[0] : saidSamples;
        saidWords = null;
        saidSamples = null;
        try {
            writeWav(params.get("asr_audio_path"), samples, Integer.parseInt(params.get("sample_rate")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return; // cancelled meanwhile
                }
                l.onEndOfSpeech();
                if (words == null || words.length == 0) {
                    l.onError(new SpeechError(ERROR_NO_MATCH, "no speech was recognized"));
                    return;
                }
                for (int i = 0; i < words.length; i++) {
                    boolean last = i == words.length - 1;
                    l.onResult(new RecognizerResult(resultJson(i + 1, last, words[i])), last);
                }
            }
        });
    }

    public void cancel() {
        listening = false;
        listener = null;
        saidWords = null;
        saidSamples = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String resultJson(int sn, boolean last, String word) {
        try {
            JSONObject w = new JSONObject().put("w", word);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", new JSONArray().put(ws)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mono 16-bit PCM in a RIFF/WAVE file. */
    private static void writeWav(String path, short[] samples, int rate) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
        int dataSize = samples.length * 2;
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
        for (short s : samples) {
            out.writeShort(Short.reverseBytes(s));
        }
        out.close();
    }
}
