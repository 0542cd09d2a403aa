package application;

import java.awt.Point;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

// Piece are drawn on screen by moving pieces images

public class Piece extends ImageView {
	MainPane M;
	Board B;
	Game G;
	Image icon;						// pieces image
	Piece piece = this;				// self reference
	int id;							// number 0..31
	int nr;							// piece number
	int orignr;						// original nr
	char color;						// color (W,B)
	char type; 						// piece type (K,Q,R,B,N,P)
	int value;						// piece value
	int c, r;          	   	   		// board column and row of piece (0..7)
	int moves;  					// nr of moves done
	Boolean killed;					// killed or removed from game
	Boolean promoted;				// currently promoted
	int cTo, rTo;
	Boolean canDrag = false;
	Point pcurr = new Point(0, 0);  // current piece position on screen
	Point pto = new Point(0, 0);	// next piece position on screen
	Point psave = new Point(0, 0); 	// saved piece position on screen
	Point poff = new Point(0, 0); 	// mouse offset within piece
	Point psetup = new Point(0, 0); // saved piece setup position

	public Piece(Board board, char clr, int index) {
		this.B = board;
		this.M = this.B.M;
		this.G = this.B.G;
		this.color = clr;
		this.nr = index;
		this.orignr = index;
		this.id = index;
		this.type = G.pType[index];
		this.value = G.pValue[index];
		this.moves = 0;
		this.killed = false;
		this.promoted = false;
		// White ids are 0..15 and black ids are 16..31, while nr keeps the 0..15 index into the
		// icon lists.
		if (this.color == Game.BLACK)
			this.id += 16;
		this.setPieceImg();
		this.setCursor(this.M.hand);
		this.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		this.addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);
		this.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
	}

	public void setPieceImg() {
		if (color == Game.WHITE)
			this.setImage(G.iconsW.get(nr));
		else
			this.setImage(G.iconsB.get(nr));
	}

	// set correct piece position
	public void setPos(Game.Move move) {
		// pcurr is taken from the old square before c and r change, so pcurr and pto mark the
		// start and end of the move on screen.
		this.pcurr.x = G.px[c];
		this.pcurr.y = G.py[r];
		// For the castling rook, move.tc is the king's target column: column 6 puts the rook on
		// column 5 and any other column puts it on 3. The row stays the same.
		if (move.castling != null && this.type == Game.ROOK) {
			if (move.tc == 6)
				this.c = 5;
			else
				this.c = 3;
		} else {
			this.c = move.tc;
			this.r = move.tr;
		}
		this.pto.x = G.px[c];
		this.pto.y = G.py[r];
	}

	// remove piece from board and move it to its rest position
	public void kill() {
		this.G.board[r][c] = null;
		this.killed = true;
		this.G.killPiece = this;
		// The rest slot is indexed by orignr, so a promoted pawn goes back to its pawn slot. White
		// pieces take the row from restYB and black pieces from restYW.
		this.pto.x = B.restX[this.orignr];
		if (this.color == Game.WHITE)
			this.pto.y = B.restYB[this.orignr];
		else
			this.pto.y = B.restYW[this.orignr];
		this.G.kCount = 20;
		// The timer is only started here for the computer's pieces.
		if (this.color == this.G.clrComputer)
			this.G.killTimer.play();
	}

	public void revive() {
		this.G.board[r][c] = this;
		this.relocate(G.px[c], G.py[r]);
		this.killed = false;
		// stop the capture animation that kill started, if it still runs
		if (this.G.killPiece == this)
			this.G.killTimer.stop();
	}

	// promote a pawn
	public void promote() {
		// While SEARCHING, the pawn always becomes piece 1, with no dialog and no image change.
		if (G.action == Game.SEARCHING) {
			this.nr = 1;
		} else {
			if (this.color == this.G.clrYou) {
				this.M.showPromote();
				// Relies on showPromote having set G.pPromote by the time it returns.
				nr = this.G.pPromote;
			} else
				nr = 1;
			B.itArea.appendText("\n Promoting pawn to " + this.G.pName[nr]);
			if (color == Game.WHITE)
				this.setImage(this.G.iconsW.get(nr));
			else
				this.setImage(this.G.iconsB.get(nr));
		}
		this.promoted = true;
		this.type = G.pType[nr];
		this.value = G.pValue[nr];
	}

	public void unpromote() {
		this.promoted = false;
		this.nr = this.orignr;
		this.type = G.pType[nr];
		this.value = G.pValue[nr];
		// Mirrors promote: the image is left unchanged while SEARCHING.
		if (G.action != Game.SEARCHING) {
			if (this.color == Game.WHITE)
				this.setImage(this.G.iconsW.get(nr));
			else
				this.setImage(this.G.iconsB.get(nr));
		}
	}

	// Piece pressed handler
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			int numMoves;
			// Only your move and the piece editor accept presses.
			if (G.state != Game.PLAYING && G.state != Game.SETUP)
				return;
			if (killed)
				return;
			if (G.state == Game.PLAYING) {
				if (color != G.clrYou)					// can only move your pieces
					return;
				// findMovesP fills G.mPossP, which the release handler searches.
				numMoves = G.findMovesP(piece);			// find out where position can be moved to
				if (numMoves > 0)
					B.showStars();
			}
			piece.toFront();
			canDrag = true;
			pcurr.x = (int) getLayoutX();
			pcurr.y = (int) getLayoutY();
			psave.x = pcurr.x;
			psave.y = pcurr.y;
			psetup.x = B.setupX[nr];				// setup slot, swapped by TURN
			psetup.y = (color == Game.WHITE) ? B.setupYW[nr] : B.setupYB[nr];
			poff.x = (int) e.getX();
			poff.y = (int) e.getY();
			B.moveFrame.relocate(pcurr.x, pcurr.y);		// move frame with piece
			B.moveFrame.setVisible(true);
			// Starting at the current square means a press and release without dragging counts as
			// "same position".
			cTo = c;									// save current position
			rTo = r;
		}
	};

	// a piece is dragged, move moveFrame under it
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			if (!canDrag)
				return;
			// move the piece with the mouse
			pcurr.x += (e.getX() - poff.x);
			pcurr.y += (e.getY() - poff.y);
			piece.relocate(pcurr.x, pcurr.y);
			// calculate new position for next move
			cTo = Math.floorDiv(pcurr.x - G.pOffsetX + 38, 77);
			rTo = Math.floorDiv(pcurr.y - G.pOffsetY + 38, 77);
			if (cTo < 0 || cTo > 7 || rTo < 0 || rTo > 7) { // outside board
				if (G.state == Game.SETUP)					// if piece editor, then we allow to go off board
					cTo = -1;						// -1 is special, means outside board
				else
					cTo = c;						// otherwise we must stay inside board
				rTo = r;
			} else {								// inside board, convert position
				// Screen squares become board squares according to orientation: columns are
				// mirrored when you play black, and rows are mirrored otherwise.
				if (G.clrYou == Game.BLACK)
					cTo = 7 - cTo;
				else
					rTo = 7 - rTo;
			}
			if (cTo == -1) {
				pto.x = psetup.x;
				pto.y = psetup.y;
				M.showMessage("Outside");
			} else {
				pto.x = G.px[cTo];
				pto.y = G.py[rTo];
			}
			B.moveFrame.relocate(pto.x, pto.y);
		}
	};

	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			if (!canDrag)
				return;
			int i;
			Boolean ok = false;
			Game.Move move;
			canDrag = false;
			B.moveFrame.relocate(0, 0);
			B.moveFrame.setVisible(false);
			if (G.state == Game.PLAYING) {					// user turn
				B.hideStars();
				move = null;
				// Dropping on the start square puts the piece back with no move.
				if (cTo == c && rTo == r) {	// same position, put it back
					piece.relocate(psave.x, psave.y);
					return;
				}
				for (i = 0; i < G.mPossP.size(); i++) {
					move = G.mPossP.get(i);
					// The first possible move whose target matches is used.
					if (move.tc == cTo && move.tr == rTo) { // ok move found
						ok = true;
						break;
					}
				}
				if (!ok) {
					M.showMessage("Invalid move!");		//found no move change pos
					pto.x = psave.x;					// not a valid position
					pto.y = psave.y;
					// For an invalid target, the piece is queued in piecesMove and pTimer carries
					// it back to psave.
					G.piecesMove.add(piece);			// move piece back to org pos
					G.backing = true;
					G.mCount = 20;
					G.pTimer.play();
					return;
				}
				// makeMove returns false for an illegal move, for example one that exposes the
				// king; backMove then undoes it.
				if (!G.makeMove(move)) {				// make move and check if move is valid
					ok = false;
					G.backMove(move);
					M.showMessage("Invalid move!");		// move is not correct, check if it exposes king
					return;
				}
				M.showMessage("");
				G.moveNr++;
			} else if (G.state == Game.SETUP) { 					// piece Editor, move one piece at a time
				if (cTo == -1) {						// check if piece is outside board
					ok = true;
					M.showMessage("Piece is out");
				} else if (G.board[rTo][cTo] == null) {// board position is empty move piece there
					ok = true;
					G.board[rTo][cTo] = piece;
				}
				if (ok) { 								// move piece to new position
					// A c of -1 means the piece was off the board, so there is no square to clear.
					if (c != -1)
						G.board[r][c] = null;
					c = cTo;
					r = rTo;
				} else {								// square taken, put it back
					pto.x = psave.x;
					pto.y = psave.y;
				}
				piece.relocate(pto.x, pto.y);
				// A pawn off its starting rank gets moves = 1, which blocks the double step. A
				// pawn on its starting rank keeps its previous count.
				if (type == Game.PAWN) {
					if (color == Game.WHITE && r != 1) // can't move double then
						moves = 1;
					else if (color == Game.BLACK && r != 6)
						moves = 1;
				}
			}
		}
	};
}
