/*
 * Runs a chess game between the player and the computer on a JavaFX board, keeping pieces both in
 * side lists and in an 8x8 board array of Piece references. Both sides' moves go through makeMove,
 * which updates the board, tests the move against the opponent's replies, records it and starts
 * pTimer to animate it; when the animation ends, pMoveTiming changes player, and gTimer then calls
 * computerMove. The computer uses an opening table or an alpha-beta search (findMove) built on
 * fakeMove and backFakeMove, which apply and undo moves without animation. Move generation writes
 * into the shared lists mPossP (one piece) and mPossA (one side), so a caller must copy them
 * before the next generation call. Settings persist through readConfig and writeConfig, and games
 * through openGame and saveGame.
 */
package application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;
import javafx.util.Duration;

public class Game {
	
	MainPane M;
	/**
	 * B is not assigned in this class, so it must be set before initGame or openGame run, since
	 * both call B.setCursors.
	 */
	Board B;

	Texts T;

	static final String VERSION = "1.8";
	static final String DATE = "Mar 2024";
	
	/**
	 * Values of state; the pMoveTiming and gameTiming handlers switch on them, and navigate acts
	 * only in PLAYING or NAVIGATING.
	 */
	static final int REST = 0;
	static final int INIT = 1;
	static final int PLAYING = 2;
	static final int NAVIGATING = 3;
	static final int SETUP = 7;
	static final int GAMEOVER = 9;

	/**
	 * Values of action: computerMove sets SEARCHING while it tries moves with fakeMove and sets
	 * MOVING again before and after its real move.
	 */
	static final int MOVING = 1;
	static final int SEARCHING = 2;

	/**
	 * Colour, player and piece-type letters share one char space, so some coincide: BLACK and
	 * BISHOP are both 'B', RANDOM and ROOK 'R', NOBODY and KNIGHT 'N'; a value's meaning depends
	 * on the field that holds it.
	 */
	static final char NOBODY = 'N';
	static final char COMPUTER = 'C';
	static final char YOU = 'Y';
	static final char BLACK = 'B';
	static final char WHITE = 'W';
	static final char RANDOM = 'R';
	static final char KING = 'K';
	static final char QUEEN = 'Q';
	static final char ROOK = 'R';
	static final char BISHOP = 'B';
	static final char KNIGHT = 'N';
	static final char PAWN = 'P';

	/**
	 * Directions passed to navigate, which handles only FORWARD and BACKWARD; BACKWARD has the
	 * same char as BLACK.
	 */
	static final char START = 'S';
	static final char FORWARD = 'F';
	static final char BACKWARD = 'B';
	static final char END = 'E';
	
	/**
	 * A relative name, so FileReader and FileWriter resolve it against the process working
	 * directory.
	 */
	static final String configName = "ChessFX.cfg";
	
	
	/**
	 * pName, pType and pValue are indexed by piece number nr from 0 to 15 in the order king,
	 * queen, two rooks, two bishops, two knights and eight pawns; rcW, rcB and the side lists use
	 * the same order, which is why castling reads the rooks at indexes 2 and 3. pName also forms
	 * the image file names in loadImages.
	 */
	String [] pName = {
			"king", 
			"queen", 
			"rook",  "rook", 
			"bishop", "bishop", 
			"knight", "knight", 
			"pawn", "pawn", "pawn", "pawn", "pawn", "pawn", "pawn", "pawn"};

	char [] pType = {
			KING, 
			QUEEN, 
			ROOK,  ROOK, 
			BISHOP, BISHOP, 
			KNIGHT, KNIGHT, 
			PAWN, PAWN, PAWN, PAWN, PAWN, PAWN, PAWN, PAWN};

	/**
	 * Material values that evaluate adds per living piece; both kings are counted while on the
	 * board, so their large values cancel out.
	 */
	int [] pValue = {
			32767, 
			975, 
			500,  500, 
			325, 325, 
			320, 320, 
			100, 100, 100, 100, 100, 100, 100, 100};

	/**
	 * Bounds of the alpha-beta window in findMove; computerMove also compares the search result
	 * with maxValue to detect a possible mate.
	 */
	int minValue = -999999;
	int maxValue = 999999;

	/**
	 * Position bonus tables indexed [pr][c], where evaluate sets pr to 7-r for white and r for
	 * black, so row 7 is each side's own back rank and row 0 the far rank. Queens and rooks have
	 * no table.
	 */
	int [] [] posK = { 
			{-30, -40, -40, -50, -50, -40, -40, -30},
			{-30, -40, -40, -50, -50, -40, -40, -30},
			{-30, -40, -40, -50, -50, -40, -40, -30},
			{-30, -40, -40, -50, -50, -40, -40, -30},
			{-20, -30, -30, -40, -40, -30, -30, -20},
			{-10, -20, -20, -20, -20, -20, -20, -10},
			{20, 20, 0, 0, 0, 0, 20, 20},
			{20, 30, 10, 0, 0, 10, 30, 20}
	};
	int [] [] posB = { 
			{-20, -10, -10, -10, -10, -10, -10, -20},
			{-10, 0, 0, 0, 0, 0, 0, -10},
			{-10, 0, 5, 10, 10, 5, 0, -10},
			{-10, 5, 5, 10, 10, 5, 5, -10},
			{-10, 0, 10, 10, 10, 10, 0, -10},
			{-10, 10, 10, 10, 10, 10, 10, -10},
			{-10, 5, 0, 0, 0, 0, 5, -10},
			{-20, -10, -40, -10, -10, -40, -10, -20}
	};
	int [] [] posN = { 
			{-50, -40, -30, -30, -30, -30, -40, -50},
			{-40, -20, 0, 0, 0, 0, -20, -40},
			{-30, 0, 10, 15, 15, 10, 0, -30},
			{-30, 5, 15, 20, 20, 15, 5, -30},
			{-30, 0, 15, 20, 20, 15, 0, -30},
			{-30, 5, 10, 15, 15, 10, 5, -30},
			{-40, -20, 0, 5, 5, 0, -20, -40},
			{-50, -40, -20, -30, -30, -20, -40, -50}
	};
	/**
	 * Worked case: a white pawn on e4 has r 3 and c 4, so pr is 4 and it gains posP[4][4] = 25; on
	 * e2 it has pr 6 and gets -25.
	 */
	int [] [] posP = { 
			{0, 0, 0, 0, 0, 0, 0, 0},
			{50, 50, 50, 50, 50, 50, 50, 50},
			{10, 10, 20, 30, 30, 20, 10, 10},
			{5, 5, 10, 27, 27, 10, 5, 5},
			{0, 0, 0, 25, 25, 0, 0, 0},
			{5, -5, -10, 0, 0, -10, -5, 5},
			{5, 10, 10, -25, -25, 10, 10, 5},
			{0, 0, 0, 0, 0, 0, 0, 0}
	};

	/**
	 * Start square {row, column} for each piece number; white fills rows 0 and 1, black rows 7 and
	 * 6, both kings stand in column 4, and rook 2 starts in column 0 and rook 3 in column 7.
	 */
	int [] [] rcW = { {0, 4}, 
			{0, 3}, 
			{0, 0}, {0, 7}, 
			{0, 2}, {0, 5}, 
			{0, 1}, {0, 6},
			{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}};
	int [] [] rcB = { {7, 4}, 
			{7, 3}, 
			{7, 0}, {7, 7}, 
			{7, 2}, {7, 5}, 
			{7, 1}, {7, 6},
			{6, 0}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5}, {6, 6}, {6, 7}};

	/**
	 * Offsets stored as {column, row}: findKnightMoves and findKingMoves add element 0 to c and
	 * element 1 to r.
	 */
	int [] [] movesN = { {-1,-2}, {-2,-1}, {-2,1}, {-1,2}, 
			{1,-2}, {2,-1}, {2,1}, {1,2} };
	int [] [] movesK = { {-1,-1}, {0,-1}, {1,-1}, {1,0}, 
			{1,1}, {0,1}, {-1,1}, {-1,0} };

	/**
	 * Pixel position of the board's corner square; setSquarePositions steps 77 pixels per square
	 * from here.
	 */
	int pOffsetX = 283;
	int pOffsetY = 52;
	/**
	 * Map a column or row index to its pixel position in the current board orientation; they
	 * change only in setSquarePositions.
	 */
	int []	px = new int[8];
	int []	py = new int[8];
	/**
	 * Column letters for move text, so column 0 prints as 'a' and row 0 as rank 1.
	 */
	char [] cc = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h'};


	/**
	 * One image per piece number for each colour, refilled by loadImages.
	 */
	ArrayList<Image> iconsW = new ArrayList<Image>();
	ArrayList<Image> iconsB = new ArrayList<Image>();

	/**
	 * findMovesC reads 16 entries from a side list, while evaluate, openGame and saveGame read 32
	 * from piecesAll, so the lists must hold that many; a saved game refers to pieces by their
	 * index in piecesAll.
	 */
	ArrayList<Piece> piecesAll = new ArrayList<Piece>();
	ArrayList<Piece> piecesW = new ArrayList<Piece>();
	ArrayList<Piece> piecesB = new ArrayList<Piece>();
	/**
	 * Indexed board[row][column] with row 0 as white's back rank; null marks an empty square, and
	 * every square a living piece stands on must point back to it.
	 */
	Piece [] [] board = { new Piece[8], new Piece[8], new Piece[8], new Piece[8], 
			new Piece[8], new Piece[8], new Piece[8], new Piece[8] };

	/**
	 * Each opening is up to ten moves {fc, fr, tc, tr}, alternating white and black from move 0,
	 * and a row whose fc is -1 ends it; for example the first move {4, 1, 4, 3} prints as e2-e4.
	 */
	int [] [] [] openings = { 
	{ 
		{4, 1, 4, 3}, 
		{4, 6, 4, 4}, 
		{6, 0, 5, 2}, 
		{1, 7, 2, 5}, 
		{5, 0, 1, 4}, 
		{0, 6, 0, 5}, 
		{1, 4, 0, 3}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{4, 1, 4, 3}, 
		{4, 6, 4, 4}, 
		{6, 0, 5, 2}, 
		{1, 7, 2, 5}, 
		{5, 0, 2, 3}, 
		{5, 7, 2, 4}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{4, 1, 4, 3}, 
		{4, 6, 4, 4}, 
		{6, 0, 5, 2}, 
		{6, 7, 5, 5}, 
		{5, 2, 4, 4}, 
		{3, 6, 3, 5}, 
		{4, 4, 5, 2}, 
		{5, 5, 4, 3}, 
		{3, 1, 3, 3}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{4, 1, 4, 3}, 
		{2, 6, 2, 4}, 
		{6, 0, 5, 2}, 
		{3, 6, 3, 5}, 
		{3, 1, 3, 3}, 
		{2, 4, 3, 3}, 
		{5, 2, 3, 3}, 
		{6, 7, 5, 5}, 
		{1, 0, 2, 2}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{4, 1, 4, 3}, 
		{4, 6, 4, 5}, 
		{3, 1, 3, 3}, 
		{3, 6, 3, 4}, 
		{1, 0, 2, 2}, 
		{5, 7, 1, 3}, 
		{0, 1, 0, 2}, 
		{1, 3, 2, 2}, 
		{1, 1, 2, 2}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{3, 1, 3, 3}, 
		{6, 7, 5, 5}, 
		{2, 1, 2, 3}, 
		{6, 6, 6, 5}, 
		{1, 0, 2, 2}, 
		{5, 7, 6, 6}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0}, 
		{-1, 0, 0, 0} 
	}, 
	{ 
		{3, 1, 3, 3}, 
		{3, 6, 3, 4}, 
		{2, 0, 5, 3}, 
		{6, 7, 5, 5}, 
		{4, 1, 4, 2}, 
		{4, 6, 4, 5}, 
		{6, 0, 5, 2}, 
		{2, 6, 2, 4}, 
		{1, 0, 3, 1}, 
		{-1, 0, 0, 0} 
	} 
	};	// end openings


	/**
	 * moveList holds the moves played in order, and moveNr is the index of the next one, which is
	 * below size only while navigating back.
	 */
	ArrayList<Move> moveList = new ArrayList<Move>();
	/**
	 * Refilled by findMovesP with one piece's moves and by findMovesC with one side's moves; each
	 * call overwrites them.
	 */
	ArrayList<Move> mPossP = new ArrayList<Move>();
	ArrayList<Move> mPossA = new ArrayList<Move>();
	/**
	 * Copies of mPossA that makeMove takes, so later generation calls do not change them: oppMoves
	 * holds the opponent's replies and playerMoves the mover's own moves.
	 */
	ArrayList<Move> playerMoves = new ArrayList<Move>();
	ArrayList<Move> oppMoves = new ArrayList<Move>();
	/**
	 * One move list per search depth, because each findMove level must keep its list while deeper
	 * levels overwrite mPossA; findMove uses only indexes 0 to diffLevel-1.
	 */
	ArrayList<Move> [] mIter = new ArrayList[5];

	int lang = 0;
	int bgnr = -1;
	int newbgnr = 1;
	int bg2nr = -1;
	int newbg2nr = 1;
	int piecenr = 1;
	/**
	 * Search depth in plies: findMove evaluates the position once level reaches this value.
	 */
	int diffLevel = 5;
	/**
	 * Frame time of pTimer in milliseconds; the constructor makes the first delay twice this long.
	 */
	int animSpeed = 60;

	Boolean showMoves = true;
	Boolean showInfo = false;
	Boolean learnMode = false;
	Boolean askBW = true;
	Boolean showClock = false;
	Boolean showA1H8 = true;

	String gameFileName = "";
	File gameFile;
	
	String homeDir = ""; 

	/**
	 * setupGame turns the opening table off in computerMove; action tells a search phase from a
	 * moving phase.
	 */
	int state = REST;
	Boolean setupGame = false;
	int action;
	
	/**
	 * playing is YOU or COMPUTER for the side to move; clrNew is BLACK, WHITE or any other letter
	 * for a random side in initGame.
	 */
	char playing;
	char clrNew = 'R';
	char clrYou;
	char clrComputer;
	
	/**
	 * Set by backMove so that the end of its animation does not hand the turn to the other side.
	 */
	Boolean backing = false;
	int moveNr = 0;
	/**
	 * Set by makeMove when the side named is in check after the last move; findKingMoves then
	 * refuses castling, and displayMove adds '*' to the move text.
	 */
	Boolean checkedW = false;
	Boolean checkedB = false;
	/**
	 * Stays '-' while play goes on; pMoveTiming moves to GAMEOVER once it holds a colour.
	 */
	char winner = '-';
	/**
	 * iterations counts findMove calls, leaves included; allowedMoves counts the legal root moves
	 * found, or is 1 for an opening move.
	 */
	int iterations;
	int allowedMoves;
	int pPromote = 1;
	/**
	 * Index of the chosen opening, or -1 once the played moves no longer follow any opening.
	 */
	int sop;
	/**
	 * The computer's chosen move and its search value.
	 */
	Move cm;
	int moveValue;
	Boolean useClock = false;
	/**
	 * Seeded from the clock, so openings and random colours differ from run to run.
	 */
	Random rn = new Random(System.nanoTime());
	/**
	 * Number of openings, set in the constructor from openings.length.
	 */
	int noops;
	/**
	 * Coordinates of the move that checkOpening takes from the table.
	 */
	int fromC;
	int fromR;
	int toC;
	int toR;
	
	int highscore = 0;
	int wins = 0;
	int losses = 0;
	int winstreak = 0;
	int losstreak = 0;
	int currstreak = 0;
	String wlTrend = "";
	int score;
	
	
	/**
	 * gameTiming stops gTimer before acting, so each play() gives one call after the delay set
	 * just before it, even though the cycle count is INDEFINITE.
	 */
	Timeline gTimer;
	int gCtr;
	Timeline pTimer;
	Timeline killTimer;
	Timeline eTimer;
	
	/**
	 * Accumulated milliseconds per side; startTime marks the start of the current turn, and
	 * changePlayer adds the time since then to the side that just moved.
	 */
	long yourTime;
	long compTime;
	long startTime;
	long elapsedTime;
	long elapsedSeconds;
	long secondsDisplay;
	long elapsedMinutes;

	/**
	 * Pieces that pTimer is moving; mCount is the number of frames left and mM the move being
	 * shown, whose captured piece is animated afterwards.
	 */
	ArrayList<Piece> piecesMove = new ArrayList<Piece>();
	int mCount;
	Piece mPiece;
	Move mM;
	
	/**
	 * Piece that killTiming moves towards its pto over kCount frames.
	 */
	Piece killPiece;
	int kCount;
	
	SoundPlayer sound;
	Thread sthread;
	/**
	 * Sound types passed to SoundPlayer, which also receives sTypes as its names.
	 */
	static final int TEST = 0;
	static final int WIN = 1;
	static final int LOSS = 2;
	static final int EFFECT = 3;
	final String [] sTypes = { "T", "win",  "L",  "E" };
	float volume = -16.5f;
	boolean soundsw = true;
	
	/**
	 * Runs once per gTimer play: the computer's turn while PLAYING, or the end of game display
	 * once GAMEOVER.
	 */
	EventHandler<ActionEvent> gameTiming =
			new EventHandler<ActionEvent>() {
				public void handle(ActionEvent e) {
					gTimer.stop();
					switch(state) {
					case PLAYING: 
						computerMove();
						break;
					case GAMEOVER:
						gameOver();
						break;
					}
				}
			};

			/**
			 * Each frame moves every listed piece by 1/mCount of its remaining distance, so on the
			 * last frame, with mCount 1, it lands exactly on pto; 200 pixels over 20 frames gives
			 * 10 pixels a frame.
			 */
			EventHandler<ActionEvent> pMoveTiming =
					new EventHandler<ActionEvent>() {
						public void handle(ActionEvent event) {
							// The timeline pauses while positions change and resumes with an 80 ms
							// delay at the end unless the animation has finished.
							pTimer.pause();
							for(int i=0; i<piecesMove.size(); i++) {
								mPiece = piecesMove.get(i);
								mPiece.pcurr.x = mPiece.pcurr.x - (mPiece.pcurr.x - mPiece.pto.x)/mCount;
								mPiece.pcurr.y = mPiece.pcurr.y - (mPiece.pcurr.y - mPiece.pto.y)/mCount;
								mPiece.relocate(mPiece.pcurr.x, mPiece.pcurr.y);
							} // end for i
							mCount--;
							if(mCount == 0) {
								pTimer.stop();
								piecesMove.clear();
								// The completed animation decides what comes next, based on state.
								switch(state) {
								case REST: 
									M.video.showVideo("chess1", 1, 0);
									break;
								// The setup animation from initGame or openGame has ended, so play
								// starts: when the computer moves first, its moves are generated
								// and computerMove follows after one second; otherwise the
								// player's moves are generated.
								case INIT: 
									state = PLAYING;
									M.setButtons();
									if(playing == COMPUTER) {
										findMovesC(clrComputer);
										gTimer.setDelay(Duration.millis(1000));
										gTimer.play();
									} else {
										findMovesC(clrYou);
									} // end if playing
									startTime = System.currentTimeMillis();
									eTimer.play();
									break;
								// A move or back step has ended: a captured piece starts its own
								// animation, then the turn passes unless this was a back step,
								// while navigating, or the game has a winner.
								case PLAYING :
								case NAVIGATING :
									if(mM != null) {
										if(mM.kill != null)
											killTimer.play();
										mM = null;
									} // end if m null
									if(winner == '-') {
										if(backing) {
											backing = false;
										} else {
											if(state == PLAYING)
												changePlayer();
										} // end backing
									} else {
										state = GAMEOVER;
										gTimer.setDelay(Duration.millis(1000));
										gTimer.play();
									} // end if win
								} // end switch (state)
							}  else {
								pTimer.setDelay(Duration.millis(80));
								pTimer.play();
							}
						}
					};

					/**
					 * Moves the captured piece towards its resting place with the same
					 * fraction-per-frame rule as pMoveTiming.
					 */
					EventHandler<ActionEvent> killTiming =
							new EventHandler<ActionEvent>() {
								public void handle(ActionEvent event) {
									killPiece.pcurr.x = killPiece.pcurr.x - (killPiece.pcurr.x - killPiece.pto.x)/kCount;
									killPiece.pcurr.y = killPiece.pcurr.y - (killPiece.pcurr.y - killPiece.pto.y)/kCount;
									killPiece.relocate(killPiece.pcurr.x, killPiece.pcurr.y);
									kCount--;
									if(kCount == 0) {
										killTimer.stop();
										killPiece = null;
									} // end if
								}	// end handle
							};	// end eventhandler

							/**
							 * Runs every second to refresh the clock of the side to move.
							 */
							EventHandler<ActionEvent> elapsedTiming =
									new EventHandler<ActionEvent>() {
										public void handle(ActionEvent event) {
											if(playing==COMPUTER) {
												updateCClock();
											} else {
												updateYClock();
											} // end if
										}	// end handle
									};	// end eventhandler


									
									
									/**
									 * The shutdown hook writes the configuration when the JVM
									 * exits. readConfig runs before pTimer, T.setLang and
									 * loadImages so the stored speed, language and piece set
									 * apply.
									 */
									public Game(MainPane m) {

										M = m;
										T = M.T;

										Runtime.getRuntime().addShutdownHook(new Thread() {
											public void run() {
												// shutdown hook : here cleanup work
												endCleanup();
											}
										});

										// 60 ms frames, but since gameTiming stops the timer at
										// once, only the delay matters.
										gTimer = new Timeline(new KeyFrame(Duration.millis(60), gameTiming));
										gTimer.setCycleCount(Timeline.INDEFINITE );
										gTimer.setDelay(Duration.millis(200));

										killTimer = new Timeline(new KeyFrame(Duration.millis(40), killTiming));
										killTimer.setCycleCount(Timeline.INDEFINITE);

										eTimer = new Timeline(new KeyFrame(Duration.millis(1000), elapsedTiming));
										eTimer.setCycleCount(Timeline.INDEFINITE);

										// checkOpening draws the random opening index from this
										// count.
										noops = openings.length;

										// Creates the per-depth lists for the default diffLevel of
										// 5, which equals the size of mIter.
										for(int i=0; i<diffLevel; i++) {
											mIter[i] = new ArrayList<Move>();
										}

										readConfig();
										pTimer = new Timeline(new KeyFrame(Duration.millis(animSpeed), pMoveTiming));
										pTimer.setCycleCount(Timeline.INDEFINITE);
										pTimer.setDelay(Duration.millis(animSpeed*2));

										T.setLang(lang);
										loadImages();

										// M.slib is handed to SoundPlayer together with the sound
										// names.
										sound = new SoundPlayer(M.slib, sTypes);


									}	// end constructor


									/**
									 * Builds URLs of the form "file:" + M.plib + piecenr + colour
									 * letter + name + ".png"; with piecenr 1 the white king is
									 * loaded from plib + "1Wking.png". Both rooks, bishops and
									 * knights load the same file into separate slots.
									 */
									public void loadImages() {
										iconsW.clear();
										iconsB.clear();
										for(int i=0; i<16; i++) {
											String fname = String.format("file:%s%d%c%s.png", M.plib, piecenr, WHITE, pName[i]);
											Image icon = new Image(fname);
											iconsW.add(icon);
											fname = String.format("file:%s%d%c%s.png", M.plib, piecenr, BLACK, pName[i]);
											icon = new Image(fname);
											iconsB.add(icon);
										}
									}

									/**
									 * From white's side column 0 is on the left and row 0 at the
									 * bottom: px[0] is 283 and py[0] is 7*77+52 = 591. From
									 * black's side the board is mirrored, so px[0] is 822 and
									 * py[0] is 52.
									 */
									public void setSquarePositions() {
										if(clrYou == WHITE) {
											for(int i=0; i<8; i++) {
												px[i] = i*77+pOffsetX;
												py[i] = (7-i)*77+pOffsetY;
											}
										} else {
											for(int i=0; i<8; i++) {
												px[i] = (7-i)*77+pOffsetX;
												py[i] = i*77+pOffsetY;
											}
										} // end if clrYou
									}	// end setSquarepositions

									/**
									 * Reads one value per line, in exactly the order writeConfig
									 * writes them. A missing file keeps the defaults, and a short
									 * or damaged one keeps them from the first line it cannot
									 * read. bgnr is stored and read back as newbgnr, and bg2nr as
									 * newbg2nr. The sound line turns sound off only when it is 0.
									 */
									public void readConfig() {
										// Opening the file is a separate step so that a missing
										// file returns before any field changes.
										BufferedReader in;
										try {
											in = new BufferedReader( new FileReader(configName) );
										} catch (FileNotFoundException e) {
											return;
										}
										// Closes the reader however the reads end; a null line
										// from a short file fails in split or parseInt and lands
										// in the catch.
										try (in) {
											String line = in.readLine();
											// The window position is "x,y"; a line with any other
											// number of commas leaves the position as it was.
											String [] wpos = line.split(",");
											if(wpos.length == 2) {
												M.wPos.x = Integer.parseInt(wpos[0]);
												M.wPos.y = Integer.parseInt(wpos[1]);
											}
											newbgnr = Integer.parseInt(in.readLine());
											newbg2nr = Integer.parseInt(in.readLine());
											piecenr = Integer.parseInt(in.readLine());
											diffLevel = Integer.parseInt(in.readLine());
											animSpeed = Integer.parseInt(in.readLine());
											showMoves = Boolean.parseBoolean(in.readLine());
											showInfo = Boolean.parseBoolean(in.readLine());
											learnMode = Boolean.parseBoolean(in.readLine());
											askBW = Boolean.parseBoolean(in.readLine());
											showClock = Boolean.parseBoolean(in.readLine());
											showA1H8 = Boolean.parseBoolean(in.readLine());
											lang = Integer.parseInt(in.readLine());
											if(Integer.parseInt(in.readLine()) == 0)
												soundsw = false;
											volume = Float.parseFloat(in.readLine());
										} catch(IOException | RuntimeException x) {
										}
									}	// end readConfig


									public void writeConfig() {
										// Takes the current window position first so that it is
										// written on the first line.
										File sf = new File(configName);
										M.wPos.x = (int)M.stage.getX();
										M.wPos.y = (int)M.stage.getY();
										try {
											PrintWriter out = new PrintWriter( new FileWriter(sf) );
											// The line order must match readConfig exactly, since
											// that method reads values by position only.
											out.println(Integer.toString(M.wPos.x) +","+M.wPos.y);
											out.println(Integer.toString(bgnr));
											out.println(Integer.toString(bg2nr));
											out.println(Integer.toString(piecenr));
											out.println(Integer.toString(diffLevel));
											out.println(Integer.toString(animSpeed));
											out.println(Boolean.toString(showMoves));
											out.println(Boolean.toString(showInfo));
											out.println(Boolean.toString(learnMode));
											out.println(Boolean.toString(askBW));
											out.println(Boolean.toString(showClock));
											out.println(Boolean.toString(showA1H8));
											out.println(Integer.toString(lang));
											if(soundsw)
												out.println("1");
											else
												out.println("0");
											out.println(Float.toString(volume));

											out.close();
										} catch(IOException x) {	}
									}	// end writeConfig


									/**
									 * Game file layout, shared with saveGame: setupGame; clrYou's
									 * letter; computer and player time in ms; 32 lines
									 * "c;r;moves;killed;nr" in piecesAll order, where a promoted
									 * pawn's nr is that of the piece it became; a move count; then
									 * one line per move "id;fc;fr;tc;tr;kid;cast;promoting", where
									 * -1 means no captured piece or rook. Board positions come
									 * from the piece lines, and the moves only rebuild moveList
									 * and the move text. After loading it is always the player's
									 * turn. Returns false if the dialog is cancelled or reading
									 * fails.
									 */
									public Boolean openGame() {
										// Starts the dialog in the working directory the first
										// time.
										if(homeDir == "") {
											homeDir = System.getProperty("user.dir");
										}
										File hd = new File(homeDir);
										FileChooser fCh = new FileChooser();
										fCh.setTitle(T.get(43));
										fCh.setInitialDirectory(hd);
										fCh.getExtensionFilters().add(new FileChooser.ExtensionFilter(T.get(44), "*.game"));
										gameFile = fCh.showOpenDialog(M.stage);
										if (gameFile == null)
											return false;
										String pathName = gameFile.getAbsolutePath();
										
										gameFileName = gameFile.getName();
										System.out.println("gameFileName = "+gameFileName);
										// With state INIT, the end of the piece animation starts
										// play and generates the player's moves, since playing is
										// set to YOU.
										state = INIT;
										winner = '-';

										String line;
										try (BufferedReader in = new BufferedReader( new FileReader(pathName) )) {
											setupGame = Boolean.parseBoolean(in.readLine());
											line = in.readLine();
											clrYou = line.charAt(0);
											compTime = Long.parseLong(in.readLine());
											yourTime = Long.parseLong(in.readLine());
											// The clock display follows the current setting, not
											// the one in effect when the file was saved.
											useClock = showClock;
											if(showClock) {
												startTime = System.currentTimeMillis();
												updateCClock();
												updateYClock();
											} // end if
											if (clrYou == WHITE)
												clrComputer = BLACK;
											else
												clrComputer = WHITE;
											playing = YOU;
											checkedW = false;
											checkedB = false;
											M.initBoard();
											B.setCursors();
											piecesMove.clear();
											// Each piece is placed from its line: captured pieces
											// go to their resting place beside the board, and
											// white pieces use restYB; living pieces get their
											// square's pixel position and their board entry.
											for(int i=0; i<32; i++) {
												Piece p = piecesAll.get(i);
												line = in.readLine();
												String [] semisep = line.split(";");
												p.c = Integer.parseInt(semisep[0]);
												p.r = Integer.parseInt(semisep[1]);
												p.moves = Integer.parseInt(semisep[2]);
												p.killed = Boolean.parseBoolean(semisep[3]);
												p.relocate(0,0);
												if(p.killed) {
													p.pto.x = B.restX[p.nr];
													if(p.color == WHITE) {
														p.pto.y = B.restYB[p.nr];
													} else {
														p.pto.y = B.restYW[p.nr];
													}	// end if clrtype WHITE
												} else {
													p.pto.x = px[p.c];
													p.pto.y = py[p.r];
													board[p.r][p.c] = p;
												} // end if killed	
												// A promoted pawn takes back the piece it became;
												// older files without this field keep the pawn.
												int nr = semisep.length > 4 ? Integer.parseInt(semisep[4]) : p.nr;
												if(nr != p.nr) {
													p.nr = nr;
													p.promoted = true;
													p.type = pType[p.nr];
													p.value = pValue[p.nr];
													p.setPieceImg();
												}
												// All 32 pieces animate from their current position
												// to pto over 20 frames.
												piecesMove.add(p);
											} // end for i
											mM = null;
											mCount = 20;
											// The animation runs on later frames, so the move
											// lines below are read before any piece moves.
											pTimer.play();
											line = in.readLine();
											int moveCount = Integer.parseInt(line);
											moveNr = 0;
											// Moves are added without being played, since the
											// piece lines have already placed the board; checkedW
											// and checkedB are false here, so replayed text
											// carries no '*'.
											for(int i=0; i<moveCount; i++) {
												line = in.readLine();
												String [] semisep = line.split(";");
												int id = Integer.parseInt(semisep[0]);
												int fc = Integer.parseInt(semisep[1]);
												int fr = Integer.parseInt(semisep[2]);
												int tc = Integer.parseInt(semisep[3]);
												int tr = Integer.parseInt(semisep[4]);
												int kid = Integer.parseInt(semisep[5]);
												int cast = Integer.parseInt(semisep[6]);
												Piece p = piecesAll.get(id);
												Piece pk = null;
												Piece pc = null;
												if(kid != -1)
													pk = piecesAll.get(kid);
												if(cast != -1)
													pc = piecesAll.get(cast);
												Move m = new Move(p,fc,fr,tc,tr,pk,pc);
												m.promoting = Boolean.parseBoolean(semisep[7]);
												moveList.add(m);
												// displayMove numbers the move from moveNr, so
												// moveNr is raised only after the text is written.
												displayMove(m);
												moveNr++;
											} // end for i
											M.name.setText(gameFileName);
											B.itArea.setText("");
										} catch (IOException | RuntimeException ex) {
											System.err.println("Error: " + ex.getMessage());
											return false;
										}
										return true;
									}	// end openGame

									/**
									 * sflag forces the dialog, as in save as; otherwise an earlier
									 * gameFile is reused, and the dialog opens only when no game
									 * name is set.
									 */
									public Boolean saveGame(Boolean sflag) {
										String line = "";
										if(sflag || gameFileName == "") {
											if(homeDir == "") {
												homeDir = System.getProperty("user.dir");
											}
											File hd = new File(homeDir);
											FileChooser fCh = new FileChooser();
											fCh.setTitle(T.get(20));
											fCh.setInitialDirectory(hd);
											fCh.getExtensionFilters().add(new FileChooser.ExtensionFilter(T.get(44), "*.game"));
											gameFile = fCh.showSaveDialog(M.stage);
											if (gameFile == null)
												return false;
											gameFileName = gameFile.getName();
										} // end if
										try {
											PrintWriter out = new PrintWriter( new FileWriter(gameFile) );

											out.println(Boolean.toString(setupGame));
											out.println(clrYou);
											out.println(Long.toString(compTime));
											out.println(Long.toString(yourTime));

											// The piece's current nr is written, so a promoted
											// pawn stores the piece it became and openGame can
											// restore it.
											for(int i=0; i<32; i++) {
												Piece p = piecesAll.get(i);
												line = String.format ( "%d;%d;%d;%s;%d",
														p.c,
														p.r,
														p.moves,
														Boolean.toString(p.killed),
														p.nr);
												out.println(line);
											}
											out.println(moveList.size());
											for(int i=0; i<moveList.size(); i++) {
												Move m = moveList.get(i);

												// Pieces are written by id and openGame reads them
												// back with piecesAll.get(id), so each id must equal
												// the piece's index in piecesAll.
												int kid;
												if(m.kill == null)
													kid = -1;
												else 
													kid = m.kill.id;

												int cast;
												if(m.castling == null)
													cast = -1;
												else 
													cast = m.castling.id;

												line = String.format ( "%d;%d;%d;%d;%d;%d;%s;%s",
														m.p.id,
														m.fc,
														m.fr,
														m.tc,
														m.tr,
														kid,
														cast,
														Boolean.toString(m.promoting));
												out.println(line);
											} // end for i


											out.close();
											M.name.setText(gameFileName);
										} catch (IOException ex) {
											System.err.println("Error: " + ex.getMessage());
											return false;
										}
										return true;
									}	// end saveGame


									/**
									 * Cancelling the colour dialog returns before anything
									 * changes, so the old game stays on the board.
									 */
									public void initGame() {

										if(askBW) {
											if(!M.showBW()) {
												return;
											}
										}
										state = INIT;
										setupGame = false;
										winner = '-';
										sop = 0;
										checkedW = false;
										checkedB = false;
										compTime = 0;
										yourTime = 0;
										useClock = showClock;
										M.clCtime.setText("00:00");
										M.clYtime.setText("00:00");
										gameFileName = "";
										M.name.setText("");
										M.name.setText("");
										int colsw;
										// BLACK gives 0 and WHITE gives 1; any other letter picks
										// one of the two at random.
										switch (clrNew) {
										case BLACK:
											colsw = 0;
											break;
										case WHITE: 
											colsw = 1;
											break;
										default: 
											colsw = rn.nextInt(2);
											break;
										}
										if(colsw == 1) {
											clrYou = WHITE;
											clrComputer = BLACK;
											playing = YOU;
											M.message.setText(T.get(72));
										} else {
											clrYou = BLACK;
											clrComputer = WHITE;
											playing = COMPUTER;
											M.message.setText(T.get(73));
										}	// end if colsw
										M.initBoard();
										B.setCursors();

										Piece p;
										piecesMove.clear();
										// Every piece goes back to its original number, which
										// undoes promotions, and to its start square from rcW or
										// rcB; all 32 are then animated over 20 frames under state
										// INIT.
										for(int i=0; i<16; i++) {
											p = piecesW.get(i);
											p.nr = p.orignr;
											p.killed = false;
											p.promoted = false;
											p.moves = 0;
											p.r = rcW[i][0];
											p.c = rcW[i][1];
											p.pto.x = px[p.c];
											p.pto.y = py[p.r];
											board[p.r][p.c] = p;
											piecesMove.add(p);
										} // end for i
										for(int i=0; i<16; i++) {
											p = piecesB.get(i);
											p.nr = p.orignr;
											p.killed = false;
											p.promoted = false;
											p.moves = 0;
											p.r = rcB[i][0];
											p.c = rcB[i][1];
											p.pto.x = px[p.c];
											p.pto.y = py[p.r];
											board[p.r][p.c] = p;
											piecesMove.add(p);
										} // end for i
										B.itArea.setText("");
										mM = null;
										mCount = 20;
										pTimer.play();
									}	// end initGame

									/**
									 * Collects the moves of every living piece of colour c into
									 * mPossA and returns their count, which equals mPossA.size().
									 * The moves are not checked for leaving the own king in check;
									 * makeMove and fakeMove do that.
									 */
									public int findMovesC(char c) {
										int mTot = 0;
										ArrayList<Piece> piecesM;
										if(c == WHITE)
											piecesM = piecesW;
										else
											piecesM = piecesB;
										mPossA.clear();
										for(int i=0; i<16; i++) {
											Piece p = piecesM.get(i);
											if(!p.killed) {
												int m = findMovesP(p);
												if(m > 0) {
													mTot += m;
													mPossA.addAll(mPossP);
												}	// end if m
											}	// end if killed
										}	// end for i
										return mTot;
									}	// end findMovesC

									/**
									 * Clears mPossP, so each find method appends to an empty list
									 * and its returned size is this piece's move count; a type
									 * outside the six letters returns 0.
									 */
									public int findMovesP(Piece p) {
										int m = 0;
										mPossP.clear();
										switch (p.type) {
										case KING:
											m = findKingMoves(p);
											break;
										case QUEEN:
											m = findQueenMoves(p);
											break;
										case ROOK:
											m = findRookMoves(p);
											break;
										case BISHOP:
											m = findBishopMoves(p);
											break;
										case KNIGHT:
											m = findKnightMoves(p);
											break;
										case PAWN:
											m = findPawnMoves(p);
											break;
										} // end switch (p.type)
										return m;
									}	// end findMovesP

									/**
									 * The king may step to any of the eight neighbouring squares
									 * on the board that does not hold its own piece; whether that
									 * square is attacked is left to makeMove and fakeMove.
									 */
									public int findKingMoves(Piece p) {
										Piece pk;
										Piece pR;
										Move m;
										int c, r;
										for(int i=0; i<movesK.length; i++) {
											c = p.c + movesK[i][0];
											r = p.r + movesK [i][1];
											if( c < 0 || c > 7 || r < 0 || r > 7 )
												continue;
											pk = board[r][c];
											if(pk == null || pk.color != p.color) {
												m = new Move(p,p.c,p.r,c,r,pk,null);
												mPossP.add(m);
											}	// end if pk
										}	// end for i

										if(p.moves > 0)								// the king has already moved
											return mPossP.size();					// so castling is not possible

										if( (p.color == WHITE && checkedW) || (p.color == BLACK && checkedB) ) 
											return mPossP.size();					// castling is not possible while in check
										
										// Rook 2 starts in column 0 and rook 3 in column 7: the
										// queen side needs columns 1 to 3 empty and moves the king
										// to column 2, the king side needs columns 5 and 6 empty
										// and moves it to column 6. A castling Move has no kill
										// and carries the rook.
										if(p.color == WHITE) {
											// White castling
											pR = piecesW.get(2);
											if(!pR.killed && pR.moves == 0) {
												if(board[0][1] == null && board[0][2] == null && board [0][3] == null) {
													m = new Move(p,p.c,p.r,2,0,null,pR);
													mPossP.add(m);
												}
											}
											pR = piecesW.get(3);
											if(!pR.killed && pR.moves == 0) {
												if(board[0][5] == null && board[0][6] == null) {
													m = new Move(p,p.c,p.r,6,0,null,pR);
													mPossP.add(m);
												}
											}
										} else {
											// Black castling
											pR = piecesB.get(2);
											if(!pR.killed && pR.moves == 0) {
												if(board[7][1] == null && board[7][2] == null && board [7][3] == null) {
													m = new Move(p,p.c,p.r,2,7,null,pR);
													mPossP.add(m);
												}
											}
											pR = piecesB.get(3);
											if(!pR.killed && pR.moves == 0) {
												if(board[7][5] == null && board[7][6] == null) {
													m = new Move(p,p.c,p.r,6,7,null,pR);
													mPossP.add(m);
												}
											} // end if !killed..
										} // end if p color
										return mPossP.size();
									}

									/**
									 * Eight rays, one per direction: each ray stops before the
									 * first own piece, or includes the first enemy piece as a
									 * capture and then stops.
									 */
									public int findQueenMoves(Piece p) {
										int c, r;
										Piece pk;
										Move m;
										
										r = p.r;
										for(c=p.c-1; c>=0; c--) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for c
										
										r = p.r;
										for(c=p.c+1; c<8; c++) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for c
										
										c = p.c;
										for(r=p.r-1; r>=0; r--) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for r
										
										c = p.c;
										for(r=p.r+1; r<8; r++) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for r
										
										// Diagonal rays change column and row together until
										// either leaves the board.
										c = p.c-1;
										r = p.r-1;
										while(c>=0 && r>=0) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c--;
											r--;
										} // end while
										
										c = p.c-1;
										r = p.r+1;
										while(c>=0 && r<8) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c--;
											r++;
										} // end while
										
										c = p.c+1;
										r = p.r-1;
										while(c<8 && r>= 0) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c++;
											r--;
										} // end while

										c = p.c+1;
										r = p.r+1;
										while(c<8 && r<8) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c++;
											r++;
										} // end while
										
										return mPossP.size();
									}

									/**
									 * The same four straight rays as the queen, without the
									 * diagonals.
									 */
									public int findRookMoves(Piece p) {
										int c, r;
										Piece pk;
										Move m;
										
										r = p.r;
										for(c=p.c-1; c>=0; c--) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for c
										
										r = p.r;
										for(c=p.c+1; c<8; c++) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for c
										
										c = p.c;
										for(r=p.r-1; r>=0; r--) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for r
										
										c = p.c;
										for(r=p.r+1; r<8; r++) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
										} // end for r
										
										return mPossP.size();
									}	// end findRookMoves

									/**
									 * The four diagonal rays of the queen, with the same stopping
									 * rule.
									 */
									public int findBishopMoves(Piece p) {
										int c, r;
										Piece pk;
										Move m;
										
										c = p.c-1;
										r = p.r-1;
										while(c>=0 && r>=0) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c--;
											r--;
										} // end while
										
										c = p.c-1;
										r = p.r+1;
										while(c>=0 && r<8) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c--;
											r++;
										} // end while
										
										c = p.c+1;
										r = p.r-1;
										while(c<8 && r>= 0) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c++;
											r--;
										} // end while

										c = p.c+1;
										r = p.r+1;
										while(c<8 && r<8) {
											pk = board[r][c];
											if(pk != null && pk.color == p.color) {
												break;
											} // end if
											m = new Move(p, p.c, p.r, c, r, pk, null);
											mPossP.add(m);
											if(pk != null) {
												break;
											} // end if
											c++;
											r++;
										} // end while
										
										return mPossP.size();
									}	//	end findBishopMoves

									/**
									 * Each of the eight offsets in movesN gives one target,
									 * skipped when it is off the board or holds an own piece.
									 */
									public int findKnightMoves(Piece p) {
										Piece pk;
										Move m;
										int c, r;
										for(int i=0; i<movesN.length; i++) {
											c = p.c + movesN[i][0];
											r = p.r + movesN[i][1];
											if( c < 0 || c > 7 || r < 0 || r > 7)
												continue;
											pk = board[r][c];
											if(pk == null || pk.color != p.color) {
												m = new Move(p, p.c, p.r, c, r, pk, null);
												mPossP.add(m);
											}
										}	// end for i
										return mPossP.size();
									}

									public int findPawnMoves(Piece p) {
										Move m;
										Piece pk;

										int r, c;
										// White pawns advance towards higher rows and black pawns
										// towards lower ones.
										int d = 1;
										if(p.color == BLACK)
											d = -1;

										c = p.c;
										r = p.r+d;
										if(board[r][c] == null) {
											m = new Move(p,p.c,p.r,c,r,null,null);
											mPossP.add(m);
											// The double step needs both the first and the second
											// square empty, and only a pawn that has never moved
											// gets it.
											if(p.moves == 0) {							// first move: two squares allowed
												if(board[r+d][c] == null) {				// double square free?
													m = new Move(p,p.c,p.r,c,r+d,null,null);
													mPossP.add(m);
												} // end if double square
											} // end if square free?
										} // end of first block

										// Diagonal captures need an enemy piece on the square
										// ahead and to one side.
										c = p.c-1;
										if(c >= 0){
											pk = board[r][c];
											if(pk != null && pk.color != p.color) {														// left neighboring piece
												m = new Move(p,p.c,p.r,c,r,pk,null);
												mPossP.add(m);
											}
										}

										c = p.c+1;
										if(c <= 7){	
											pk = board[r][c];
											if(pk != null && pk.color != p.color) {														// right neighboring piece
												m = new Move(p,p.c,p.r,c,r,pk,null);
												mPossP.add(m);
											}	// end if pk
										} // end if c

										// En passant. The target square is empty and the captured
										// pawn stands beside p on p's own row. The capture is
										// offered only when that pawn has moved once and made the
										// move at index moveNr-1 of moveList. The Move records pk
										// as kill even though pk is not on the target square.
										c = p.c-1;
										if(c >= 0 && board[r][c] == null) {
											pk = board[p.r][c];
											if(pk != null) {														// left neighboring piece
												if(pk.type == PAWN && pk.color != p.color && pk.moves == 1 && moveNr > 0) {
													m = moveList.get(moveNr-1);
													if(m.p == pk) {
														m = new Move(p,p.c,p.r,c,r,pk,null);
														mPossP.add(m);
													}	// end if m.p
												}	// end if pk.type
											}	// end if pk
										} // end if c

										c = p.c+1;
										if(c <= 7 && board[r][c] == null){	
											pk = board[p.r][c];
											if(pk != null) {														// right neighboring piece
												if(pk.type == PAWN && pk.color != p.color && pk.moves == 1 && moveNr > 0) {
													m = moveList.get(moveNr-1);
													if(m.p == pk) {
														m = new Move(p,p.c,p.r,c,r,pk,null);
														mPossP.add(m);
													}	// end if m.p
												}	// end if pk.type
											}	// end if pk
										} // end if c

										return mPossP.size();
									}

									/**
									 * Applies a real move: the captured piece is removed first,
									 * then pcurr is set to the start square so the animation
									 * starts there, and the board is updated. While PLAYING, the
									 * move is tested against the opponent's replies and the check
									 * flags are set.
									 */
									public Boolean makeMove(Move m) {
										Piece p = m.p;
                  Piece rook = m.castling;
                  if(m.kill != null)
                     m.kill.kill();
                  p.pcurr.x = px[m.fc];
                  p.pcurr.y = py[m.fr];
                  p.c = m.tc;
                  p.r = m.tr;
                  p.pto.x = px[m.tc];
                  p.pto.y = py[m.tr];
                  board[m.tr][m.tc] = p;
                  board[m.fr][m.fc] = null;
                  p.moves++;
                  // For castling, the rook goes to column 5 beside a king on column 6, and to
                  // column 3 otherwise; it is animated with the king.
                  if(rook != null) {
                     rook.pcurr.x = px[rook.c];
                     rook.pcurr.y = py[rook.r];
                     board[rook.r][rook.c] = null;
                     if(m.tc == 6) 
                        rook.c = 5;
                     else 
                        rook.c = 3;
                     board[rook.r][rook.c] = rook;
                     rook.pto.x = px[rook.c];
                     rook.pto.y = py[rook.r];
                     rook.moves++;
                     piecesMove.add(rook);
                  } //end rook
                  if(p.type == PAWN && (m.tr == 0 || m.tr == 7)) {
                     p.promote();
                     m.promoting = true;
                  }
                  // During play, if any opponent reply captures the king the method returns false
                  // without adding the move to moveList or animating it. While navigating, moves
                  // are replayed from moveList, so this block is skipped and nothing is appended.
                  if(state == PLAYING) {
                     int n1;
                     if(p.color == WHITE)
                        n1 = findMovesC(BLACK);
                     else
                        n1 = findMovesC(WHITE);
                     oppMoves.clear();
                     oppMoves.addAll(mPossA);
                     Move mn;
                     for(int i=0; i<n1; i++) {
                        mn = oppMoves.get(i);
                        if(mn.kill != null && mn.kill.type == KING) {
                           return false;
                        } // end if
                     } // end for i
                     // The mover's own next moves reveal whether it now gives check; afterwards
                     // mPossA holds these moves, not the opponent's.
                     int n2;
                     if(p.color == WHITE)
                        n2 = findMovesC(WHITE);
                     else
                        n2 = findMovesC(BLACK);
                     playerMoves.clear();
                     playerMoves.addAll(mPossA);
                     checkedW = false;
                     checkedB = false;
                     for(int i=0; i<n2; i++) {
                        mn = playerMoves.get(i);
                        if(mn.kill != null && mn.kill.type == KING) {
                           if(p.color == WHITE)
                              checkedB = true;
                           else
                              checkedW = true;
                           break;
                        } // end if
                     } // end for i
                     moveList.add(m);
                     if(playing == COMPUTER) {
                        B.itArea.appendText(String.format("\n %s: %d", T.get(92),n1));
                     }
                  } // end playing
                  // The player's own move is placed at once, while computer moves and navigation
                  // steps are animated.
                  if(playing != COMPUTER && state != NAVIGATING) {                           // you move
                     p.relocate(p.pto.x,p.pto.y);
                  } else {
                     piecesMove.add(p);
                  }
                  if(rook != null) {
                     piecesMove.add(rook);
                  }
                  displayMove(m);
                  // With no piece to animate, the turn passes at once; otherwise pMoveTiming
                  // passes it when the animation ends.
                  if(piecesMove.size() > 0) {
                     mM = m;
                     mCount = 20;
                     pTimer.play();
                  } else	
                     changePlayer();
                  return true;
                  } // end makemove
							            
							            /**
							             * Undoes a real move and animates it: the piece returns to
							             * its start square, a captured piece is revived, a castled
							             * rook goes back to column 7 or 0, and a promotion is
							             * reversed. backing stops the end of the animation from
							             * changing player.
							             */
							            public void backMove(Move m) {
												Piece p = m.p;
												Piece rook = m.castling;
												p.pcurr.x = px[m.tc];
												p.pcurr.y = py[m.tr];
												p.c = m.fc;
												p.r = m.fr;
												p.pto.x = px[p.c];
												p.pto.y = py[p.r];
												board[m.fr][m.fc] = p;
												board[m.tr][m.tc] = null;
												if(m.kill != null)
													m.kill.revive();
												p.moves--;
												if(rook != null) {
													rook.pcurr.x = px[rook.c];
													rook.pcurr.y = py[rook.r];
													board[rook.r][rook.c] = null;
													if(m.tc == 6)			// King side
														rook.c = 7;
													else									// Queen side
														rook.c = 0;
													board[rook.r][rook.c] = rook;
													rook.pto.x = px[rook.c];
													rook.pto.y = py[rook.r];
													rook.moves--;
													piecesMove.add(rook);
												} // end rook
												if(m.promoting)
													p.unpromote();
												piecesMove.add(p);
												backing = true;
												mM = null;
												mCount = 20;
												pTimer.play();
											}	// end backMove
							            
							            /**
							             * Appends one move in coordinate notation. White starts a
							             * new numbered line and black continues it after two
							             * spaces. The number is moveNr/2+1, so moveNr 0 and 1
							             * share "1.", as in "\n 1. Pe2-e4". A capture uses x
							             * instead of -, and * marks a move that gives check.
							             */
							            public void displayMove(Move m) {
												String s;
												char k;
												Piece p = m.p;
												k = '-';
												// Castling is written as 0-0 when the king went to
												// column 6 and as 0-0-0 otherwise, padded to the
												// same width.
												if(m.castling != null) {
													if(p.color == WHITE) 
														s = String.format("\n%2d. ", moveNr/2+1);
													else
														s = "  ";
													if(m.tc == 6)
														s += "0-0   ";
													else
														s += "0-0-0 ";
												} else {
													if(m.kill != null)
														k = 'x';
													if(p.color == WHITE) {
														// Rows print with 1 added, so a white pawn from
														// column 4, row 1 to row 3 reads "Pe2-e4".
														s = String.format("\n%2d. %c%c%d%c%c%d", moveNr/2+1, p.type, cc[m.fc], m.fr+1, k, cc[m.tc], m.tr+1);
														if(checkedB)
															s += "*";
													}
													else {
														s= String.format("  %c%c%d%c%c%d", p.type, cc[m.fc], m.fr+1, k, cc[m.tc], m.tr+1);
														if(checkedW)
															s += "*";
													}	// end if p.color...
												} // end castling
												B.mtArea.appendText(s);
											}	// end displayMove

							            
							            /**
							             * The opening table is tried for the first nine moves
							             * unless the game came from a setup; otherwise the
							             * computer's moves are generated into mPossA and findMove
							             * searches them, setting cm and allowedMoves.
							             */
							            public void computerMove() {
												cm = null;
												if(!setupGame && moveNr < 9)
													cm = checkOpening();
												if(cm == null) {
													findMovesC(clrComputer);
													action = SEARCHING;
													iterations = 0;
													allowedMoves = 0;
													moveValue = findMove(null, 0, minValue, maxValue, true);
													B.itArea.appendText(T.get(70)+iterations);
												} // end if cm
												
												M.thinking.setVisible(false);
												action = MOVING;

												// When no legal move was found, the game ends with
												// the player as winner, whether or not the computer
												// is in check.
												if(allowedMoves == 0 || cm == null) {
													state = GAMEOVER;
													winner = clrYou;
													B.itArea.appendText(T.get(71));
													M.showMessage(T.get(71));
													gTimer.setDelay(Duration.millis(1000));
													gTimer.play();
													return;
												} else {
													B.itArea.appendText(String.format( "\n Move: %c%d-%c%d  value=%d",     
																										 cc[cm.fc], cm.fr+1, cc[cm.tc], cm.tr+1, moveValue));
													cm.p.toFront();
													makeMove(cm);
													moveNr++;
													// A root value of maxValue comes from a reply level
													// in which no move passed fakeMove; only then are
													// the opponent's replies counted to see whether the
													// game is over.
													if(moveValue != maxValue)
														return;
												} // end if allowedMoves

												// oppMoves was filled by makeMove with the
												// opponent's replies to cm; each is tried and
												// undone, and n ends as the number that do not leave
												// the king in check.
												int n = oppMoves.size();
												action = SEARCHING;
												for(int i=0; i<oppMoves.size(); i++) {
													Move m = oppMoves.get(i);
													if(!fakeMove(m))
														n--;
													backFakeMove(m);
												} // end for i
												action = MOVING;
												// Only winner is set here; when the move animation
												// ends, pMoveTiming sees it and moves to GAMEOVER.
												if(n == 0) {
													winner = clrComputer;
													B.itArea.appendText(T.get(71));
													M.showMessage(T.get(71));
												} // end if n 
											}	// end computerMove

							            /**
							             * Returns the next table move while the game follows an
							             * opening, with allowedMoves set to 1, or null otherwise.
							             * At move 0 an opening is drawn at random. Later, starting
							             * from sop, each opening is checked in turn, wrapping
							             * around, until one's first moveNr moves equal moveList;
							             * if none matches, or the matching one ends before moveNr,
							             * sop becomes -1. For example, with sop 0 and the player
							             * having played e2-e4, opening 0 matches and black answers
							             * e7-e5.
							             */
							            public Move checkOpening() {
												int n, i, fc, fr, tc, tr;
												Move mp, m = null;
												if(moveNr == 0) {
													sop = rn.nextInt(noops);
													B.itArea.appendText(String.format("\n %s: %d", T.get(74), sop+1));
												} else {
													if(sop >= 0) {
														for(n=1; n<=noops; n++) {
															for(i=0; i<moveNr; i++) {
																fc = openings[sop][i][0];
																if(fc < 0) {
																	i = moveNr;
																	sop = -1;
																	break;
																}	// end if fc
																fr = openings[sop][i][1];
																tc = openings[sop][i][2];
																tr = openings[sop][i][3];
																mp = moveList.get(i);
																if(fc != mp.fc || fr != mp.fr || tc != mp.tc || tr != mp.tr) {
																	break;
																} // end if
															} // end for i
															if(i == moveNr)
																break;
															sop++;
															if(sop >= noops) {
																sop = 0;
															}	// end if sop
														} // end for n
														if(n > noops) {
															sop = -1;
														} // end if n
													} // end if sop 
												} // end if moveNr
												
												if(sop >= 0) {
													// An entry whose fc is -1 means the opening has no
													// more moves, so null is returned and the search
													// takes over.
													fromC = openings[sop][moveNr][0];
													if(fromC >= 0) {
														fromR = openings[sop][moveNr][1];
														toC = openings[sop][moveNr][2];
														toR = openings[sop][moveNr][3];
														Piece pk;
														Piece p = board[fromR][fromC];
														pk = board[toR][toC];
														// The capture, if any, is taken from the board at
														// the target square.
														m = new Move(p, fromC, fromR, toC, toR, pk, null);
														allowedMoves = 1;
													} // end if 
												} // end if sop
												return m;
											}	// end checkopening
											
			            
							            /**
							             * Alpha-beta minimax with the computer maximising at even
							             * levels. Each node copies mPossA into mIter[level]
							             * because fakeMove then regenerates mPossA with the
							             * opponent's replies, which is exactly the list the next
							             * level needs.
							             */
							            public int findMove ( Move m, int level, int alpha, int beta, Boolean maxi ) {
												boolean mc;
												int len, value, v;
												
												iterations++;
												// the following statement terminates the recursion					
												if(level == diffLevel) {
													value = evaluate();
													return value;
												}	// end if level	
												// store list of possible moves in the correct mIter list and get its length		
												mIter[level].clear();
												mIter[level].addAll(mPossA);
												len = mIter[level].size();
												if(maxi) {
													value = minValue;							// worst possible value
													for(int i=0; i<len; i++) {			// mPossA was populated by computerMove or the preceding fakeMove
														m = mIter[level].get(i);
														// Every tried move is undone by backFakeMove,
														// including one that fakeMove rejected, since
														// fakeMove has already changed the board.
														mc = fakeMove(m);
														if(mc) {
															// At the root, every legal move is counted and the
															// first one is kept as a fallback, so cm is set even
															// if no value beats minValue.
															if(level == 0) {
																allowedMoves++;
																if(cm == null)
																	cm = m;
															} // end if level
															v = findMove(m, level+1, alpha, beta, false);
															// Subtracting the level makes a gain found sooner
															// score higher: a mate seen at level 0 is worth
															// maxValue, one seen at level 2 maxValue-2.
															v = v - level;
															if(v > value) {
																value = v;
																if(level == 0)
																	cm = m;
															} // end if v and value
														}	// end if mc
														backFakeMove(m);
														// On a cutoff the maximising node returns at once,
														// and the minimising node below leaves its loop;
														// either way the current move has already been
														// undone.
														alpha = Math.max(alpha, value);
														if(alpha >= beta)
															return value;
													} 	// end for i
												} else {
													value = maxValue;
													for(int i=0; i<len; i++) {
														m = mIter[level].get(i);
														mc = fakeMove(m);
														if(mc) {
															v = findMove(m, level+1, alpha, beta, true);
															if(v < value) {
																value = v;
															} // end if v and value
														}	// end if mc
														backFakeMove(m);
														beta = Math.min(beta, value);
														if(alpha >= beta)
															break;
													} 	// end for i)
												} // end if maxi
												return value;
											}	// end findMove

							            
							            
							            /**
							             * Applies a move for search only, changing board,
							             * positions and move counts but no pixels. The captured
							             * piece is cleared from its own square, which for en
							             * passant is not the target square. Returns false when an
							             * opponent reply could then capture the king, and leaves
							             * mPossA holding those replies.
							             */
							            public Boolean fakeMove(Move m) {
												Piece p = m.p;
												p.moves++;
												p.c = m.tc;
												p.r = m.tr;
												board[m.fr][m.fc] = null;
												if(m.kill != null) {
													m.kill.killed = true;
													board[m.kill.r][m.kill.c] = null;
												}
												board[m.tr][m.tc] = p;
												// The rook is placed on the king's row in column 5
												// or 3, mirroring makeMove.
												if(m.castling != null) {
													Piece rook = m.castling;
													if(m.tc == 6) {//King side
														rook.c = 5;
														board[p.r][7] = null;
														board[p.r][5] = rook;
													} else {//Queen side
														rook.c = 3;
														board[p.r][0] = null;
														board[p.r][3] = rook;
													} // end if tc
													rook.moves++;
												}
												if(p.type == PAWN && (m.tr == 0 || m.tr == 7)) {	// promote Pawn
													p.promote();
													m.promoting = true;
												}
												
												// the move is invalid if the opponent could then capture the king
												int n;
												if(p.color == WHITE)
													n = findMovesC(BLACK);
												else
													n = findMovesC(WHITE);
												Move mn;
												for(int i=0; i<n; i++) {
													mn = mPossA.get(i);
													if(mn.kill != null && mn.kill.type == KING) {
														return false;
													}	// end if mn
												}	// end for i
												return true;
											}	// end fakeMove


							            /**
							             * Undoes fakeMove. The target square is cleared before the
							             * captured piece is restored, because for an ordinary
							             * capture the captured piece's square is the target
							             * square; the captured piece's r and c were never changed,
							             * so it returns to where it stood.
							             */
							            public void backFakeMove(Move m) {
												Piece p = m.p;
												p.moves--;
												p.c = m.fc;
												p.r = m.fr;
												board[m.tr][m.tc] = null;
												if(m.kill != null) {
													m.kill.killed = false;
													board[m.kill.r][m.kill.c] = m.kill;
												} // end if m.kill
												board[m.fr][m.fc] = p;
												if(m.castling != null) {
													Piece rook = m.castling;
													if(m.tc == 6) {		// King side
														rook.c = 7;
														board[p.r][5] = null;
														board[p.r][7] = rook;
													} else {					// Queen side
														rook.c = 0;
														board[p.r][3] = null;
														board[p.r][0] = rook;
													} // end if m.tc
													rook.moves--;
												} // end if m.castling
												if(m.promoting)
													p.unpromote();
											}	// end backFakeMove

							            
							            /**
							             * Scores the position for the computer: each living piece
							             * adds its material value plus its position bonus, counted
							             * positive for the computer's colour and negative for the
							             * other. With the computer as black, a white pawn on e4
							             * subtracts 100 + 25 = 125.
							             */
							            public int evaluate() {
												int pv, pr, value = 0;
												Piece p;
												
												for(int i=0; i<32; i++) {
													p = piecesAll.get(i);
													if(!p.killed) {
														pv = p.value;
														if(p.color == WHITE) {
															pr = 7-p.r;
														} else {
															pr = p.r;
														}
														switch(p.type) {
														case BISHOP:
															pv += posB[pr][p.c];
															break;
														case KING:
															pv += posK[pr][p.c];
															break;
														case KNIGHT:
															pv += posN[pr][p.c];
															break;
														case PAWN:
															pv += posP[pr][p.c];
															break;
														} // end switch p.type
														if(p.color == clrComputer) {
															value += pv;
														} else {
															value -= pv;
														} // end if
													} // end if killed
												}	// end for i
												return value;
											}	// end evaluate

							            
							            /**
							             * The side that just moved gets the time since startTime
							             * added; if the computer moves next, the thinking
							             * indicator shows and computerMove follows after one
							             * second.
							             */
							            public void changePlayer() {
												if(checkedW || checkedB) {
													B.itArea.appendText(T.get(75));
												}
												if(playing == YOU) {
													yourTime += System.currentTimeMillis() - startTime;
													playing = COMPUTER;
													M.thinking.setVisible(true);
													gTimer.setDelay(Duration.millis(1000));
													gTimer.play();
												} else {
													compTime += System.currentTimeMillis() - startTime;
													playing = YOU;
												} // end if
												startTime = System.currentTimeMillis();
											}	// end changePlayer

							            
							            
							            /**
							             * Swaps colours and flips the board view, then moves every
							             * piece whose column is not -1 to the new pixel position
							             * of its square.
							             */
							            public void turnAround() {
												if(clrYou == WHITE) {
													clrYou = BLACK;
													clrComputer = WHITE;
													B.index.setRotate(180);
												} else {
													clrYou = WHITE;
													clrComputer = BLACK;
													B.index.setRotate(0);
												}
												setSquarePositions();
												for(int i=0; i<32; i++) {
													Piece p = piecesAll.get(i);
													if(p.c != -1)
														p.relocate(px[p.c], py[p.r]);
												}
											}	// end turnAround

							            /**
							             * The first call switches PLAYING to NAVIGATING and shows
							             * the resume button. Forward replays moveList[moveNr] with
							             * makeMove, which in this state neither tests nor appends
							             * the move; backward undoes the previous move with
							             * backMove.
							             */
							            public void navigate(char way) {
												if(state != PLAYING && state != NAVIGATING)
													return;
												if(state == PLAYING) {
													state = NAVIGATING;
													M.setButtons();
													M.navPanel.resumeBtn.setVisible(true);
													B.itArea.appendText("\n ----------\n");
												}
												switch(way) {
												case FORWARD:
													if(moveNr < moveList.size())
														navForward();
													break;
												case BACKWARD:
													if(moveNr > 0) {
														M.navPanel.redoBtn.setVisible(true);
														navBackward();
													}
													break;
												} // end switch
											}	// end navigate

							            public void navBackward() {
												Move m = moveList.get(moveNr-1);
												backMove(m);
												moveNr--;
											}	// end navBackward
							            
							            public void navForward() {
												Move m = moveList.get(moveNr);
												makeMove(m);
												moveNr++;
											}	// end navForward
							            
							            /**
							             * Resumes play from the current position: moveList[moveNr]
							             * is the first move dropped, so its piece's colour is the
							             * side to move, and moveNr must be below the list size.
							             * That side's moves are generated, and if it is not the
							             * player's colour, changePlayer hands over the turn.
							             */
							            public void navTerminate() {
												Move m = moveList.get(moveNr);
												Piece p = m.p;
												for(int i=moveList.size()-1; i>=moveNr; i--) {
													moveList.remove(i);
												} // end for i
												M.navPanel.resumeBtn.setVisible(false);
												M.navPanel.redoBtn.setVisible(false);
												state = PLAYING;
												M.setButtons();
												if(p.color == WHITE)
													findMovesC(WHITE);
												else
													findMovesC(BLACK);
												if(p.color != clrYou)
													changePlayer();
											}	// end navTerminate

							            
							            /**
							             * Total time is the stored time plus the time since
							             * startTime; 65000 ms gives 65 seconds, shown as 01:05.
							             */
							            public void updateCClock() {
												elapsedSeconds = (compTime + System.currentTimeMillis() - startTime) / 1000;
												elapsedMinutes = elapsedSeconds / 60;
												secondsDisplay = elapsedSeconds % 60;
												if(useClock)
													M.clCtime.setText(String.format("%02d:%02d", elapsedMinutes, secondsDisplay));
											}
							            
							            public void updateYClock() {
												elapsedSeconds = (yourTime + System.currentTimeMillis() - startTime) / 1000;
												elapsedMinutes = elapsedSeconds / 60;
												secondsDisplay = elapsedSeconds % 60;
												if(useClock)
													M.clYtime.setText(String.format("%02d:%02d", elapsedMinutes, secondsDisplay));
											}

										/**
										 * Stops the clock, names the winning colour, then plays
										 * the win or loss sound and video depending on whether
										 * winner equals clrYou.
										 */
										public void gameOver() {
											eTimer.stop();
											if(winner == WHITE) {
												B.itArea.appendText(T.get(30));
												M.showMessage(T.get(30));
											} else {
												B.itArea.appendText(T.get(31));
												M.showMessage(T.get(31));
											} // end if
											if(winner == clrYou) {
												playSound(WIN, false);
												M.video.showVideo("W", 1, 0);
											} else {
												playSound(LOSS, false);
												M.video.showVideo("L", 1, 0);
											} // end if
											M.iconPanel.setVisible(false);
											M.clearBtn.setVisible(true);
										}	// end gameOver

							            /**
							             * sthread keeps the thread returned by SoundPlayer; with
							             * sound off nothing is played.
							             */
							            public void playSound(int type, boolean wait) {
												if(soundsw)
													sthread = sound.play(type, wait, volume);
											}
											/**
											 * Called by the shutdown hook so that settings are
											 * written when the program exits.
											 */
											public void endCleanup() {
												writeConfig();
											}	// end endCleanup

							            /**
							             * Debug dump of the board to standard output, seen from
							             * the player's side, with two letters per piece for colour
							             * and type.
							             */
							            public void printBoard() {
												String line;
												if(clrYou == WHITE) {
													for(int r=7; r>=0; r--) {
														line = String.format("line %d:   ",r+1);
														for(int c=0; c<8; c++) {
															Piece p = board[r][c];
															if(p == null) {
																line += "--  ";
															} else {
																line += String.format("%c%c  ",p.color,p.type);
															}
														}
														System.out.println(line);
													}	// end for r 
												} else {
													for(int r=0; r<8; r++) {
														line = String.format("line %d:   ",r+1);
														for(int c=7; c>=0; c--) {
															Piece p = board[r][c];
															if(p == null) {
																line += "--  ";
															} else {
																line += String.format("%c%c  ",p.color,p.type);
															}
														}	// end for c
														System.out.println(line);
													}	// end for r 
												} // end if
												System.out.println("state: "+state);
												System.out.println("clrYou: "+clrYou);
												System.out.println("clrComputer: "+clrComputer);
												System.out.println("moveNr: "+moveNr);
											} // end printBoard
							            
										public void printState() {
											System.out.println("state = "+state);
										}	// end printState

										/**
										 * One move: p goes from (fc, fr) to (tc, tr). kill is the
										 * captured piece, which may stand elsewhere for en
										 * passant, and castling is the rook moved with the king.
										 * promoting is set by makeMove or fakeMove when a pawn
										 * reaches row 0 or 7, read when the move is undone, and
										 * saved with the game.
										 */
										class Move {
											Piece p;
											int fc, fr, tc, tr;
											Piece kill;
											Piece castling;
											Boolean promoting;
											
											public Move(Piece pm, int fc, int fr, int tc, int tr, Piece kill, Piece cast) {
												p = pm;
												this.fc = fc;
												this.fr = fr;
												this.tc = tc;
												this.tr = tr;
												this.kill = kill;
												castling = cast;
												promoting = false;
											}	// end Move
										}	// end Move
										
										
}
