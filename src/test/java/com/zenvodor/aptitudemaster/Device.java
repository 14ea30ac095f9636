/*
 * Readies the Robolectric host so app code that uses the fixed device data path, media playback
 * and network type names behaves as on a device. It also sends HTTP to a local port through JVM
 * proxy properties. prepare must run before the activity under test is created; serve, serversDown
 * and disconnect are called by tests afterwards. The proxy properties are JVM-wide and stay set
 * until the next proxyTo call.
 */
package com.zenvodor.aptitudemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import quizserver.QuizServer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part that Robolectric leaves to the host, shared by the start and the tests: the
 * app's fixed data path /data/data/com.zenvodor.aptitudemaster leads to the data directory that
 * Robolectric gives, the sound clips can be played, the networks carry the type names a device
 * reports, and the web servers' stand-in answers through Java's proxy setting.
 */
final class Device {

	static void prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dataDir = new File(app.getApplicationInfo().dataDir);
		// The databases folder is made up front so paths under it resolve through the link below.
		new File(dataDir, "databases").mkdirs();
		Path link = Paths.get("/data/data", app.getPackageName());
		// Creates /data/data on the host; the account running the tests must be able to write
		// there.
		Files.createDirectories(link.getParent());
		// createSymbolicLink fails when the path already exists, so a link left by an earlier test
		// is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, dataDir.toPath());

		// Every data source reports a 300 ms duration and no preparation delay, so clips can be
		// prepared and run to completion.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));

		for (NetworkInfo ni : networks()) {
			// mTypeName is private and set by reflection; the WIFI type gets "WIFI" and every
			// other type gets "MOBILE".
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Starts the servers' stand-in on the data of folder and points the app's requests at it. */
	static QuizServer serve(String folder) throws IOException {
		// Port 0 lets the system choose a free port, and port() reports the one actually bound.
		QuizServer server = QuizServer.start(0, Paths.get(folder));
		proxyTo(server.port());
		return server;
	}

	/** Points the app's requests at a port where no server answers. */
	static void serversDown() throws IOException {
		// Binds a free port and closes it at once, leaving a port where nothing listens, so
		// requests are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			proxyTo(socket.getLocalPort());
		}
	}

	static void proxyTo(int port) {
		// HttpURLConnection reads these properties for http URLs, so every http request in the
		// JVM, whatever its host, goes to this port; https is not affected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void disconnect() {
		for (NetworkInfo ni : networks()) {
			// After this, connectivity checks in the app see no connected network.
			shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	private static NetworkInfo[] networks() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getAllNetworkInfo();
	}

	/** The texts of the views under root that are shown, in screen order. */
	static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty box falls back to its hint, so empty fields still report what they ask for.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first, parent before children, with children in index order.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
