// Stand-in for AndEngine's SoundManager: only a handle; nothing is played.
package org.andengine.audio.sound;

public class SoundManager {}
