/*
 * Drives dictation and voice playback through SpeechEngine's static calls, as Unity does, and
 * reads what was sent to Unity back from the log tag "Unity". The recognizer is given in advance
 * what the user says and the audio it hears. Each test then checks the order of events, the
 * partial and full texts, errors, the saved recording and its length. Playback is timed on the
 * main looper's clock against the voice file's registered 1500 ms length.
 */
package com.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.xg.dtyx_empty.Host;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Speech to text and voice playback, driven through SpeechEngine's statics as Unity does. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
    /**
     * The voice file that PlayAudioBuffer writes and the player measures; iat.wav beside it is
     * what GetAudioBuffer is checked against.
     */
    private final File amr = new File(Environment.getExternalStorageDirectory(), "msc/iat.amr");

    @Before
    public void start() {
        Host.start();
        // The device's part: an AMR encoder, what its media player knows of the voice file, and
        // players that act on calls made in the wrong state as a device's do.
        MediaFormat amrFormat = new MediaFormat();
        amrFormat.setString(MediaFormat.KEY_MIME, "audio/3gpp");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amr-encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(amrFormat).setIsEncoder(true).build()).build());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(amr.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Unity messages go to the object Voice: events to OnEvent, texts to OnText and errors to
        // OnError.
        SpeechEngine.SetUnityReceiver("Voice", "OnEvent", "OnText", "OnError");
        SpeechEngine.InitSDK("appkey");
    }

    /** What SpeechEngine sent to Unity since the last call, as "method:message". */
    private static List<String> toUnity() {
        List<String> out = new ArrayList<String>();
        for (String m : Host.logs("Unity")) {
            // Each message reads Voice.Method(text) and becomes Method:text.
            out.add(m.substring("Voice.".length(), m.indexOf('(')) + ":" + m.substring(m.indexOf('(') + 1, m.length() - 1));
        }
        return out;
    }

    @Test
    public void dictationGivesTextAndRecording() throws Exception {
        // 4000 samples of a sine with amplitude 8000 and a period of about 31 samples, so the
        // recording holds sound.
        short[] samples = new short[4000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(i / 5.0));
        }
        SpeechRecognizer.userSays(new String[] {"你好", "世界"}, samples);
        SpeechEngine.StartRecord();
        SpeechEngine.StopRecord();
        Host.idle();
        // Events 0 to 3 come in order, the texts arrive growing with the second holding both
        // words, and event 5 ends the run.
        assertEquals(Arrays.asList("OnEvent:0", "OnEvent:1", "OnEvent:2", "OnEvent:3", "OnText:你好",
                "OnText:你好世界", "OnEvent:5"), toUnity());
        byte[] voice = SpeechEngine.GetAudioBuffer();
        byte[] wav = Files.readAllBytes(new File(amr.getParentFile(), "iat.wav").toPath());
        assertEquals("#!AMR\n", new String(voice, 0, 6, "US-ASCII"));
        // The buffer is the six-byte header plus as many bytes as the wav file holds.
        assertEquals(6 + wav.length, voice.length);
        // 1500 ms is the length registered for the voice file in the setup.
        assertEquals(1500, SpeechEngine.GetAudioTime(), 0);
    }

    @Test
    public void nothingSaidSendsTheError() {
        SpeechEngine.StartRecord();
        SpeechEngine.StopRecord();
        Host.idle();
        // With no words, the error text and its code take the place of the texts, and event 5
        // still ends the run.
        assertEquals(Arrays.asList("OnEvent:0", "OnEvent:1", "OnEvent:2", "OnEvent:3",
                "OnError:no speech was recognized (error 10118)", "OnEvent:5"), toUnity());
    }

    @Test
    public void cancelDeliversNothing() {
        SpeechRecognizer.userSays(new String[] {"你好"}, new short[800]);
        SpeechEngine.StartRecord();
        SpeechEngine.CancelTask();
        SpeechEngine.StopRecord();
        Host.idle();
        // Cancelling gives event 4 before 3, and neither text nor event 5 follows.
        assertEquals(Arrays.asList("OnEvent:0", "OnEvent:1", "OnEvent:2", "OnEvent:4", "OnEvent:3"), toUnity());
    }

    @Test
    public void playsVoiceToTheEnd() throws Exception {
        byte[] voice = "#!AMR\n0123456789".getBytes("US-ASCII");
        SpeechEngine.PlayAudioBuffer(voice);
        // The buffer is written byte for byte to the voice file, and event 8 is sent at once.
        assertArrayEquals(voice, Files.readAllBytes(amr.toPath()));
        assertEquals(Arrays.asList("OnEvent:8"), toUnity());
        // 1600 ms passes the 1500 ms length, so event 6 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(Arrays.asList("OnEvent:8", "OnEvent:6"), toUnity());

        // Played again and again while it plays: the last one plays to the end.
        SpeechEngine.PlayAudioBuffer(voice);
        SpeechEngine.PlayAudioBuffer(voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Each start sends 8, but only one 6 comes, so a restarted play replaces the one before
        // it.
        assertEquals(Arrays.asList("OnEvent:8", "OnEvent:6", "OnEvent:8", "OnEvent:8", "OnEvent:6"), toUnity());
    }

    @Test
    public void dictationWhileVoicePlaysLeavesItPlaying() throws Exception {
        SpeechEngine.PlayAudioBuffer("#!AMR\n0123456789".getBytes("US-ASCII"));
        SpeechRecognizer.userSays(new String[] {"好"}, new short[800]);
        SpeechEngine.StartRecord();
        SpeechEngine.StopRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Dictation during playback does not stop the player, whose end event 6 still comes last.
        assertEquals("OnEvent:6", toUnity().get(toUnity().size() - 1));
        assertEquals(1500, SpeechEngine.GetAudioTime(), 0);

        // A recording that the player cannot prepare has no length.
        ShadowMediaPlayer.addException(DataSource.toDataSource(amr.getAbsolutePath()), new java.io.IOException("bad"));
        // Once the file cannot be prepared, the next dictation's length is 0.
        SpeechRecognizer.userSays(new String[] {"好"}, new short[800]);
        SpeechEngine.StartRecord();
        SpeechEngine.StopRecord();
        Host.idle();
        assertEquals(0, SpeechEngine.GetAudioTime(), 0);
    }

    @Test
    public void unplayableVoiceSendsSeven() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(amr.getAbsolutePath()), new java.io.IOException("bad"));
        // Bytes the player cannot prepare give event 7 and nothing else.
        SpeechEngine.PlayAudioBuffer(new byte[] {1, 2, 3});
        assertEquals(Arrays.asList("OnEvent:7"), toUnity());
    }

    @Test
    public void parsesEachWordsFirstCandidate() {
        // Only the first candidate of each word counts, so 金天 is skipped.
        assertEquals("今天天气", JsonParser.parseIatResult("{\"sn\":1,\"ls\":false,\"ws\":["
                + "{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气\"}]}]}"));
        // Without ws the parse fails inside the method, which then gives an empty string.
        assertEquals("", JsonParser.parseIatResult("{\"sn\":1}"));
    }
}
