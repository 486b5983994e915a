package lamp;

import com.actions.ibluz.client.ByteCodec;
import com.actions.ibluz.client.PacketBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Bluetooth lamp speaker, for the start and the tests under Robolectric. It
 * speaks the device's frame protocol over two streams (what the app writes, what the app reads),
 * keeps its own state and answers every query the SDK sends from that state; set commands, key
 * presses and the app's lamp commands change that state. Byte layouts: the classes in
 * com.actions.ibluz.protocol.
 */
public class LampSpeaker {
	/** Feature mask: the SDK's default bits, id 4 (music folders) and all five PList text fields. */
	static final int FEATURES = 0x1F000000 | 0x443 | (1 << 4);
	static final int UTF8 = 3;
	static final byte BATTERY = 80;
	static final int[] TEXT_FIELDS = { 64, 92, 52, 52, 52 };
	/** name, title, artist, album, genre, lyric ("" = none) */
	static final String[][] SONGS = {
			{ "01 Morning Light.mp3", "Morning Light", "Lumen", "First Glow", "Pop",
					"[00:01.00]Morning light on the wall" },
			{ "02 Blue Hour.mp3", "Blue Hour", "Night Owls", "First Glow", "Jazz", "" },
			{ "03 Ember.mp3", "Ember", "Lumen", "Warm Tones", "Ambient", "" } };
	static final int[] DURATIONS = { 215000, 187000, 242000 };
	/** Stations a radio scan finds. */
	static final int[] ON_AIR = { 87500, 91800, 101700, 106500 };
	static final String[] MUSIC_FOLDERS = { "Music" };
	static final String[] RING_FOLDERS = { "Rings" };
	static final String[] RINGS = { "Birdsong", "Chime" };

	/** One command as received (segments already joined). */
	public static final class Command {
		public final int key, arg1, arg2;
		public final byte[] data;

		Command(int key, int arg1, int arg2, byte[] data) {
			this.key = key;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.data = data;
		}
	}

	private final InputStream fromApp;
	private final OutputStream toApp;

	// system
	private int mode = 0, volume = 16, mute, eqMode;
	private int alarmState, card, uhost, lineIn;
	private int messageType, messageArg, message;
	private int dialogAnswer = -1, dialogValue = -1;
	private boolean released;
	private byte[] systemTime = new byte[0];
	private byte[] eqParam = new byte[7];
	// music
	private boolean playing;
	private int loopMode, songIndex = 1;
	private short[] pList = new short[0];
	// radio and aux
	private int radioBand, radioChannel = 91800;
	private boolean scanning;
	private final List<Integer> channels = new ArrayList<>(Arrays.asList(91800, 101700));
	private int auxState = 2;
	// alarms: raw 44-byte records
	private final List<byte[]> alarms = new ArrayList<>();
	// lamp
	private int lampColour = 0xFFFFFF, lampMode, brightness = 0x50, timerSeconds;
	private String name = "Lamp Speaker";
	private int customCount;
	private Command lastCustom;

	public LampSpeaker(InputStream fromApp, OutputStream toApp) {
		this.fromApp = fromApp;
		this.toApp = toApp;
		alarms.add(alarm("Wake up", 1, 1, 7, 30, 0x1F, 0, 1));
	}

	/** Starts the one daemon thread that reads the app's frames and writes the replies. */
	public void start() {
		Thread t = new Thread(this::serve, "LampSpeaker");
		t.setDaemon(true);
		t.start();
	}

	private void serve() {
		DataInputStream in = new DataInputStream(fromApp);
		ByteArrayOutputStream joined = null;
		int segKey = 0, segArg1 = 0, segArg2 = 0;
		byte[] h = new byte[16];
		try {
			while (true) {
				// sync on 1, 0xFE
				int b = in.readUnsignedByte();
				while (true) {
					if (b != 1) {
						b = in.readUnsignedByte();
						continue;
					}
					b = in.readUnsignedByte();
					if (b == 0xFE)
						break;
				}
				in.readFully(h, 2, 14);
				int type = h[2] & 0xFF;
				int key = ((h[4] & 0xFF) << 8) | (h[5] & 0xFF);
				int length = (h[6] & 0xFF) | ((h[7] & 0xFF) << 8);
				int arg1 = ByteCodec.readInt(h, 8), arg2 = ByteCodec.readInt(h, 12);
				byte[] data = new byte[Math.max(0, length - 16)];
				in.readFully(data);
				if (type == 0x14 || type == 0x18 || type == 0x1C) {
					// only the first frame carries the real arg1/arg2
					if (type == 0x14 || joined == null) {
						joined = new ByteArrayOutputStream();
						segKey = key;
						segArg1 = arg1;
						segArg2 = arg2;
					}
					joined.write(data);
					send(PacketBuilder.buildPacket(0x5200, 0, 0, null));
					if (type != 0x1C)
						continue;
					key = segKey;
					arg1 = segArg1;
					arg2 = segArg2;
					data = joined.toByteArray();
					joined = null;
				}
				byte[] reply = handle(key, arg1, arg2, data);
				if (reply != null)
					send(reply);
			}
		} catch (IOException e) {
			// the app side is gone: the speaker goes quiet
		}
	}

	private void send(byte[] frame) throws IOException {
		toApp.write(frame);
		toApp.flush();
	}

	/** Applies one command to the state; returns the reply frame, or null. */
	synchronized byte[] handle(int key, int arg1, int arg2, byte[] data) {
		if ((key & 0xFFC0) == 0x5180 || (key & 0xFFC0) == 0x5380) {
			customCount++;
			lastCustom = new Command(key, arg1, arg2, data);
		}
		if ((key & 0xFF00) == 0x5000) {
			mode = modeOf(key);
			return null;
		}
		switch (key) {
		case 0x5100: return status();
		case 0x5102: return PacketBuilder.buildPacket(0x4102, FEATURES, 0, null);
		case 0x5103: return folders(0x4103, MUSIC_FOLDERS);
		case 0x5110: return PacketBuilder.buildPacket(0x4110, songIndex, 0, musicInfo());
		case 0x5111: return PacketBuilder.buildPacket(0x4111, songIndex, 0, lyric());
		case 0x5112: return pListPage(arg1, arg2);
		case 0x5120: {
			byte[] p = new byte[channels.size() * 4];
			for (int i = 0; i < channels.size(); i++)
				ByteCodec.writeInt(p, i * 4, channels.get(i));
			return PacketBuilder.buildPacket(0x4120, channels.size(), 0, p);
		}
		case 0x5130: {
			byte[] p = new byte[alarms.size() * 44];
			for (int i = 0; i < alarms.size(); i++)
				System.arraycopy(alarms.get(i), 0, p, i * 44, 44);
			return PacketBuilder.buildPacket(0x4130, alarms.size(), 0, p);
		}
		case 0x5131: {
			byte[] p = new byte[RINGS.length * 64];
			for (int i = 0; i < RINGS.length; i++) {
				p[i * 64] = 0; // source
				p[i * 64 + 3] = UTF8;
				text(p, i * 64 + 4, 60, RINGS[i]);
			}
			return PacketBuilder.buildPacket(0x4131, RINGS.length, 0, p);
		}
		case 0x5132: return folders(0x4132, RING_FOLDERS);
		case 0x5182: return PacketBuilder.buildPacket(0x4182, lampColour, (lampMode << 8) | brightness, null);
		case 0x5300:
			if (arg1 == 0)
				systemTime = data.clone();
			else if (arg1 == 1)
				volume = arg2;
			else if (arg1 == 2)
				eqMode = arg2;
			else if (arg1 == 3)
				eqParam = Arrays.copyOf(data, 7);
			break;
		case 0x5301: released = true; break;
		case 0x5302:
			if (arg1 == 0) {
				dialogAnswer = arg2;
				messageType = messageArg = message = 0;
			} else if (arg1 == 1) {
				dialogValue = arg2;
			}
			break;
		case 0x5310: loopMode = arg2; break;
		case 0x5311:
			if (arg1 >= 1 && arg1 <= SONGS.length)
				songIndex = arg1;
			break;
		case 0x5312:
			// the frame pads the data to 4 bytes, so an odd count gains one trailing 0
			pList = new short[data.length / 2];
			for (int i = 0; i < pList.length; i++)
				pList[i] = ByteCodec.readShort(data, i * 2);
			break;
		case 0x5320: radioChannel = arg1; break;
		case 0x5321: radioBand = arg1; break;
		case 0x5330: {
			byte[] rec = Arrays.copyOf(data, 44);
			rec[32] = (byte) arg1;
			rec[33] = (byte) (arg2 != 0 ? 1 : 0);
			int at = alarmAt(arg1);
			if (at >= 0)
				alarms.set(at, rec);
			else
				alarms.add(rec);
			break;
		}
		case 0x5331:
			if (arg1 == -1)
				alarms.clear();
			else if (alarmAt(arg1) >= 0)
				alarms.remove(alarmAt(arg1));
			break;
		case 0x5380: {
			int end = data.length;
			while (end > 1 && data[end - 1] == 0)
				end--;
			name = end > 1 ? new String(data, 1, end - 1, StandardCharsets.UTF_8) : "";
			break;
		}
		case 0x5381: timerSeconds = arg1; break;
		case 0x5383:
			lampColour = arg1;
			lampMode = (arg2 >> 8) & 0xFF;
			brightness = arg2 & 0xFF;
			break;
		case 0x5384: timerSeconds = 0; break;
		case 0x432C: playing = true; break;
		case 0x432D: playing = false; break;
		case 0x4323: songIndex = songIndex % SONGS.length + 1; break;
		case 0x4324: songIndex = (songIndex + SONGS.length - 2) % SONGS.length + 1; break;
		case 0x4312: scanning = true; break;
		case 0x4327: scanning = false; break;
		case 0x430D:
		case 0x430E: mute = mute == 0 ? 1 : 0; break;
		case 0x430C: auxState = auxState == 2 ? 1 : 2; break;
		case 0x430B: alarmState = 0; break;
		}
		return null;
	}

	/** Reverse of the SDK's setMode table. */
	private static int modeOf(int key) {
		switch (key) {
		case 0x500A: return 0;
		case 0x500F: return 1;
		case 0x5010: return 2;
		case 0x500C: return 3;
		case 0x500D: return 4;
		case 0x500E: return 8;
		case 0x5012: return 9;
		case 0x5011: return 10;
		default: return key & 0xFF;
		}
	}

	private byte[] status() {
		int part = mode == 3 ? 4 : mode == 4 ? 8 : 24;
		byte[] p = new byte[24 + part];
		p[0] = (byte) mode;
		p[1] = (byte) volume;
		p[2] = (byte) mute;
		p[3] = BATTERY; // [4] not charging
		p[5] = (byte) eqMode;
		p[6] = 1; // list end: the song list is always complete
		p[7] = (byte) alarmState;
		p[8] = (byte) card;
		p[9] = (byte) uhost;
		p[10] = (byte) lineIn;
		p[11] = (byte) messageType;
		p[12] = (byte) messageArg;
		p[13] = (byte) message;
		// a dialog stays until answered; any other message is reported once
		if (messageType != 1)
			messageType = messageArg = message = 0;
		if (mode == 3) {
			p[24] = (byte) auxState;
		} else if (mode == 4) {
			p[24] = (byte) radioBand;
			p[25] = (byte) (scanning ? 1 : 0);
			ByteCodec.writeInt(p, 28, radioChannel);
			// a scan shows as scanning in one status and is done with its channels in the next
			if (scanning) {
				scanning = false;
				channels.clear();
				for (int c : ON_AIR)
					channels.add(c);
			}
		} else {
			p[24] = (byte) (playing ? 2 : 1);
			p[25] = (byte) loopMode;
			p[26] = (byte) (SONGS[songIndex - 1][5].isEmpty() ? 0 : 1);
			ByteCodec.writeInt(p, 32, DURATIONS[songIndex - 1]);
			// [36] position stays 0: the stand-in keeps no clock
			ByteCodec.writeInt(p, 40, songIndex);
			ByteCodec.writeInt(p, 44, SONGS.length);
		}
		return PacketBuilder.buildPacket(0x4100, 0, 0, p);
	}

	private static byte[] folders(int replyKey, String[] names) {
		byte[] p = new byte[names.length * 32];
		for (int i = 0; i < names.length; i++) {
			p[i * 32] = (byte) (i + 1); // value
			p[i * 32 + 1] = UTF8;
			text(p, i * 32 + 2, 30, names[i]);
		}
		return PacketBuilder.buildPacket(replyKey, names.length, 0, p);
	}

	private byte[] musicInfo() {
		byte[] p = new byte[318];
		p[0] = 0; // MP3
		songFields(p, 1, SONGS[songIndex - 1]);
		return p;
	}

	private byte[] lyric() {
		byte[] text = SONGS[songIndex - 1][5].getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOf(text, text.length + 1);
	}

	/** Songs are numbered 1..N; the page covers start..start+count-1 within that range. */
	private byte[] pListPage(int start, int count) {
		int first = Math.max(start, 1), last = Math.min(start + count - 1, SONGS.length);
		int n = Math.max(0, last - first + 1), size = 5 + 5 + 64 + 92 + 52 * 3;
		byte[] p = new byte[n * size];
		for (int i = 0; i < n; i++) {
			ByteCodec.writeInt(p, i * size, first + i);
			p[i * size + 4] = 0; // MP3
			songFields(p, i * size + 5, SONGS[first + i - 1]);
		}
		return PacketBuilder.buildPacket(0x4112, n, 0, p);
	}

	/** charset + text for name, title, artist, album and genre. */
	private static void songFields(byte[] p, int off, String[] song) {
		for (int f = 0; f < TEXT_FIELDS.length; f++) {
			p[off] = UTF8;
			text(p, off + 1, TEXT_FIELDS[f], song[f]);
			off += 1 + TEXT_FIELDS[f];
		}
	}

	/** UTF-8, cut to leave a terminating zero within the field. */
	private static void text(byte[] p, int off, int field, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, p, off, Math.min(b.length, field - 1));
	}

	private static byte[] alarm(String title, int index, int state, int hour, int minute,
			int repeat, int ringType, int ringId) {
		byte[] p = new byte[44];
		text(p, 0, 32, title);
		p[32] = (byte) index;
		p[33] = (byte) state;
		p[34] = (byte) hour;
		p[35] = (byte) minute;
		p[36] = (byte) repeat;
		p[37] = (byte) ringType;
		ByteCodec.writeInt(p, 40, ringId);
		return p;
	}

	private int alarmAt(int index) {
		for (int i = 0; i < alarms.size(); i++)
			if (alarms.get(i)[32] == (byte) index)
				return i;
		return -1;
	}

	// --- what the speaker holds now ---

	public synchronized int getLampColour() { return lampColour; }
	public synchronized int getLampMode() { return lampMode; }
	public synchronized int getBrightness() { return brightness; }
	public synchronized boolean isLightOn() { return lampColour != 0 || lampMode != 0; }
	public synchronized int getTimerSeconds() { return timerSeconds; }
	/** The name as the app sent it, trailing spaces included (zeros stripped). */
	public synchronized String getName() { return name; }
	public synchronized int getVolume() { return volume; }
	public synchronized boolean isMuted() { return mute != 0; }
	public synchronized int getMode() { return mode; }
	public synchronized int getEqMode() { return eqMode; }
	public synchronized byte[] getEqParam() { return eqParam.clone(); }
	public synchronized int getLoopMode() { return loopMode; }
	public synchronized boolean isPlaying() { return playing; }
	public synchronized int getSongIndex() { return songIndex; }
	public synchronized short[] getPList() { return pList.clone(); }
	public synchronized int getRadioBand() { return radioBand; }
	public synchronized int getRadioChannel() { return radioChannel; }
	public synchronized List<Integer> getRadioChannels() { return new ArrayList<>(channels); }
	public synchronized int getAuxState() { return auxState; }
	public synchronized int getAlarmState() { return alarmState; }
	/** Copies of the raw 44-byte alarm records, in list order. */
	public synchronized List<byte[]> getAlarms() {
		List<byte[]> out = new ArrayList<>();
		for (byte[] a : alarms)
			out.add(a.clone());
		return out;
	}
	public synchronized byte[] getSystemTime() { return systemTime.clone(); }
	/** -1 until a dialog is answered (0 positive, 1 negative). */
	public synchronized int getDialogAnswer() { return dialogAnswer; }
	public synchronized int getDialogValue() { return dialogValue; }
	public synchronized boolean isReleased() { return released; }
	/** Commands received with keys 0x5180..0x51BF or 0x5380..0x53BF. */
	public synchronized int getCustomCommandCount() { return customCount; }
	public synchronized Command getLastCustomCommand() { return lastCustom; }

	// --- what a test prepares ---

	public synchronized void setLamp(int colour, int mode, int brightness) {
		lampColour = colour;
		lampMode = mode;
		this.brightness = brightness;
	}

	/** Raises a dialog (messageType 1); it stays in each status until the app answers it. */
	public synchronized void showDialog(int arg, int message) {
		showMessage(1, arg, message);
	}

	/** Raises a message; type 1 stays until answered, any other type is reported in one status. */
	public synchronized void showMessage(int type, int arg, int message) {
		messageType = type;
		messageArg = arg;
		this.message = message;
	}

	public synchronized void setHotplug(int card, int uhost, int lineIn) {
		this.card = card;
		this.uhost = uhost;
		this.lineIn = lineIn;
	}

	public synchronized void setAlarmState(int alarmState) {
		this.alarmState = alarmState;
	}
}
