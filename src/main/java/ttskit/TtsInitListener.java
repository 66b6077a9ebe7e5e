package ttskit;

/** Told once an engine's create() has finished: whether the engine can speak. */
public interface TtsInitListener {

    void onInit(boolean success);
}
