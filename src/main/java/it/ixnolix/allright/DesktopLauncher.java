package it.ixnolix.allright;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.net.InetAddress;

/**
 * Starts the game on the desktop, in a portrait window, with the desktop stand-in for the
 * platform services.
 */
public class DesktopLauncher
{
	public static void main(String[] args) throws Exception
	{
		// this desktop: its user and host name, the same at every start
		Globals.deviceId = System.getProperty("user.name") + "@" + InetAddress.getLocalHost().getHostName();
		// One object fills all three service roles. They are set first because Lwjgl3Application
		// calls create() and then runs until the window closes.
		DesktopServices services = new DesktopServices();
		AllRightGame.platformServices = services;
		AllRightGame.gameServices = services;
		AllRightGame.platformListener = services;

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("All Right");
		// 450 x 800 keeps the 9:16 shape of the 720 x 1280 layout.
		config.setWindowedMode(450, 800);
		new Lwjgl3Application(new AllRightGame(), config);
	}
}
