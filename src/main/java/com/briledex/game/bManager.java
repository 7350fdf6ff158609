/*
 * Runs a three-screen flow on a LayerManager: state 0 shows a logo, 1 a title menu, 2 the game.
 * Each paint first calls updateResources to load or drop images and game objects for the current
 * state, then draws, for states above 0, the splash backdrop, then the current screen and two
 * scrolling star fields. handleInput keeps only newly pressed key bits by masking with the
 * previous call's bits, then moves the menu selection or the hero. Timer tasks set state and ready
 * from the timer thread, and a finished AI sends the game back to the title.
 */
package com.briledex.game;

import com.briledex.microedition.lcdui.game.LayerManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bManager extends LayerManager {
	 /**
	  * Screen size, static, so each constructor call overwrites it for every instance; all
	  * centring maths reads it.
	  */
	 public static int w,h;
	 public static int UP   = 2;
	 public static int DOWN = 64;
	 public static int LEFT = 4; 
	 public static int RIGHT= 32; 
	 public static int FIRE  = 256; 
	 public static int ACTION= 4096; 
	private int keyState;
	/**
	 * 0 logo, 1 title menu, 2 game; paint and updateResources switch on it.
	 */
	public int state;
	private Image logo, splash, bar, title, grid;
	private Image font;
	private StarField stars1, stars2;
	private bHero hero;
	private bAI ai;
	private Timer timer = new Timer();
	private static final String[] items = { "New Game", "Exit" };
	private byte select;
	/**
	 * Set by a timer two seconds after drawTitle loads the title; until then menu keys are ignored
	 * and neither the bar nor the menu text is drawn.
	 */
	private boolean ready;
	public boolean exit;
	
	public bManager(int x, int y, int w, int h) 
	{
		bManager.w = w;
		bManager.h = h;
		setViewWindow(0, 0, w, h);
		try {
			font = Image.createImage("/font.png");
		} catch (Exception e) {
		}
	}
	
	public void paint(Graphics g) {
		updateResources();
		if(state>0){
			g.drawImage(splash, w / 2 - splash.getWidth() / 2,h / 2 - splash.getHeight() / 2, 0);
			if(ready)
				g.drawImage(bar,w / 2 - bar.getWidth() / 2,h - bar.getHeight(), 0);
		}
		switch (state) {
		case 0: drawLogo(g); break;
		case 1: drawTitle(g); break;
		case 2:	drawGame(g); break;
		}
		if(state>0){
		stars1.scroll();
		stars1.draw(g);
		stars2.scroll();
		stars2.draw(g);
		}
	}
	private void updateResources() {
		// On leaving the logo, the logo is dropped once, and the star fields and shared splash
		// images are loaded once, even when a key left the logo before it was shown.
		if (state != 0 && splash == null) {
			logo = null;
			System.gc();
			try{
				stars1 = new StarField(w, h, 1);
				stars2 = new StarField(w, h, 2);
				splash = Image.createImage("/splash.png");
				bar = Image.createImage("/bar.png");
			} catch (Exception e) {}
	    }
		if (state != 1 && title != null) {
			title = null;
			System.gc();
		}
		// A finished game drops state to 1, and the next block frees the game objects in this same
		// call.
		if(state==2 && ai!=null){
			if(ai.finished)
				state--;
		}
		if(state!=2 && hero != null){
			remove(hero);
			hero=null; grid=null; ai=null;
			System.gc();
		}
		
	}
	public void handleInput(int keyState) {
		// Keeps only bits that were clear on the previous call. Example: previous 4 (LEFT held),
		// now 260 (LEFT and FIRE) gives 256, so only FIRE is new.
		this.keyState = ~this.keyState & keyState;
		switch (state) {
		case 0: if (keyState>0) state=1;break;
		case 1:	if (keyState>0 && ready){
			if(select>0 && ((this.keyState&LEFT)==LEFT)) select--;
			else if(select<items.length-1 && ((this.keyState&RIGHT)==RIGHT)) select++;
			else if(select==0 && ((this.keyState&FIRE)==FIRE)) state++;
			else if(select==0 && ((this.keyState&ACTION)==ACTION)) state++;
			else if(select==1 && ((this.keyState&FIRE)==FIRE)) exit=true;
			else if(select==1 && ((this.keyState&ACTION)==ACTION))  exit=true;
		}  break;
		case 2: 
			// Movement reads the raw bits, so a held key moves on every call; FIRE and ACTION
			// below read the new bits, so one press makes one move.
			if ((keyState&LEFT)!=0) hero.moveLeft(); 
			if ((keyState&RIGHT)!=0) hero.moveRight(); 
			if ((keyState&DOWN)!=0) hero.moveDown(); 
			if ((keyState&UP)!=0) hero.moveUp();
			// Cell number from the hero's grid place, e.g. col 2, row 3 gives 2 + (3-1)*3 = 8.
			if ((this.keyState&FIRE)==FIRE) ai.playerMove(hero.col+(hero.row-1) * 3);
			if ((this.keyState&ACTION)==ACTION) ai.playerMove(hero.col+(hero.row-1) * 3);
		break;
		}
		this.keyState = keyState;
	}
	private void drawLogo(Graphics g) {
		if(logo==null){
			try{ logo = Image.createImage("/bsilogo.png");
			}catch (Exception e) {}
			// Scheduled only while logo is null, i.e. on the first logo frame. It moves to
			// the title after 1.5 s unless a key press already did.
			timer.schedule(new TimerTask(){
			public final void run(){
				state = 1;
			}}, 1500);
		}
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		g.drawImage(logo, w / 2 - logo.getWidth() / 2, h / 2 - logo.getHeight() / 2, 0);
		System.gc();
	}
	private void drawTitle(Graphics g) {
		if (title == null) {
			try{title = Image.createImage("/title.png");
			} catch (Exception e) {}
			timer.schedule(new TimerTask(){
			public final void run(){
				ready = true;
			}}
			,2000);
		}
		g.drawImage(title, w / 2 - title.getWidth() / 2, 2, 0);
		if (ready) bLib.drawText(g, font, items[select], w / 2, h-bar.getHeight());
		System.gc();
	}
	private void drawGame(Graphics g) {
		if (hero == null) {
			try{ grid = Image.createImage("/grid.png");
				 hero = new bHero(w / 2, h / 2 - grid.getHeight()/ 3 + 14);
				 ai=new bAI(w / 2 - grid.getWidth() / 2, h / 2 - grid.getHeight() / 3 * 2, grid.getWidth());
				 // Appending lets paint(g, 0, 0) below draw the hero; updateResources removes it
				 // when the game ends.
				 append(hero);
			} catch (Exception e) {}
		}
		g.drawImage(grid,w/2-grid.getWidth()/2, h/2-grid.getHeight()/3*2, 0);
		ai.draw(g);
		bLib.drawText(g, font, ai.status, w / 2, h-bar.getHeight());
		hero.update();
		paint(g, 0, 0);
		System.gc();
	}
}
