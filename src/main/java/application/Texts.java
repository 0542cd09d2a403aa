/*
 * Holds the program's user-interface strings in two parallel arrays, English and Swedish, where
 * the same index gives the same message in either language. Callers choose the language with
 * setLang and then fetch strings by number with get, which reads whichever array is current at
 * that moment.
 */
package application;

public class Texts {
	/**
	 * Index 0 to 99 as the end-of-line markers count them; a new message must be added at the same
	 * index in both arrays, or get will return mismatched text or fail for one language. Some
	 * texts appear twice on purpose under different indices, such as 0 and 3, or 56/57 against
	 * 60/61 with different punctuation.
	 */
	String[] english = { // 0 = Eng
			"Start a new game", // 0
			"Load a saved game",
			"Give up game",
			"Start a new game",
			"Undo move",
			"Resume play",
			"Redo move",
			"Statistics",
			"Settings",
			"Help and about",
			"End this nightmare",
			"Confirmation", // 11
			"No background images found",
			"Hmm - giving up, I assume. Quit?",
			"Hmm - another loss, I'm afraid. Quit?",
			"Closing program",
			"Wanna save the game?",
			"Yes",
			"No",
			"Cancel",
			"Saving game",
			"Saving under a new name", // 21
			"Saved game loaded - continue playing",
			"\n Moves\n -----------------------\n",
			"Terminating game",
			"Piece move speed",
			"Set up chess problem",
			"Cancel setup",
			"Setup is complete", // 28
			"Chesspieces",
			"\n Winner is WHITE!",
			"\n Winner is BLACK!",
			"Game settings",
			"Language:",
			" Show move list",
			" Learn mode",
			" White/black dialog",
			" Show game clock",
			"Pieces",
			"Sound effects",
			"  Activate",
			"Background", // 41
			"Click image to select",
			"Open saved game",
			"Game files",
			"Game score",
			"Black:",
			"White:",
			"Scoring", // 48
			"Last score:",
			"High score:",
			"In a row",
			"Winning streak:",
			"Losing streak:",
			"Present:",
			"Totals",
			"Wins:",
			"Losses:",
			"Win ratio:",
			" new record!",
			" wins",
			" losses",
			"Want to discard your lousy record?", // 62
			"Choose background",
			"Close", // 64
			"About",
			"When you have plenty of time left...",
			"Help",
			"Computer:",
			"You:", // 69
			"\nEvaluated moves: ",
			"\n CHECK MATE!",
			"You play white pieces",
			"You play black pieces",
			"Standard opening",
			"\n CHECK!",
			"Which color do you want to play?", // 76
			"Let program decide",
			"Choose piece",
			"for promoting pawn:",
			"Queen",
			"Rook",
			"Bishop",
			"Knight", // 83
			"Choose game pieces",
			"No piece images found",
			"Level:",
			"Expert",
			"High",
			"Medium",
			"Easy", // 90
			"Turn table",
			"Legal response moves",
			"Show/hide panel",
			" Show a-h 1-8",
			" info panels",
			"Move list",
			"Move info", // 97
			" Show move info",
			"Clear the board" }; // 99

	/**
	 * Must stay the same length and order as english, because get uses one index for both; the
	 * markers here line up with those in the English array, ending at 99.
	 */
	String[] swedish = { // 1 = Sve
			"Starta ett nytt spel", // 0
			"Ladda sparat spel",
			"Ge upp spelet",
			"Starta ett nytt spael",
			"Ångra drag",
			"Återuppta spelet",
			"Gör om drag",
			"Statistik",
			"Inställningar",
			"Hjälp och Om",
			"Avsluta den här mardrömmen",
			"Bekräftelse", // 11
			"Inga bakgrunds-bilder hittades",
			"Hmm - du ger upp, antar jag. Avsluta?",
			"Hmm - en ny förlust är jag rädd. Avsluta?",
			"Avslutar programmet",
			"Vill du spara spelet?",
			"Ja",
			"Nej",
			"Avbryt",
			"Spara spelet",  // 20
			"Spara spelet under nytt namn", // 21
			"Sparat spel laddat - fortsätt spela",
			"\n Drag\n -----------------------\n",
			"Avslutar partiet",
			"Pjäs-flyttning fart",
			"Ställ upp schackproblem",
			"Avbryt uppställning",
			"Uppställningen klar", // 28
			"Spelpjäser",
			"\n Vinnare är VIT!",
			"\n Vinnare är SVART!",
			"Spelet",
			"Språk:", // 33
			" Visa lista över dragen",
			" Läro-läge",
			" Svart/vit-dialog",
			" Visa spel-klockan",
			"Pjäser",
			"Ljudeffekter",
			"  Aktivera",
			"Bakgrund", // 41
			"Klicka för att välja",
			"Öppna sparat spel",
			"Spel-filer",
			"Resultat spelet",
			"Svart:",
			"Vit:",
			"Poäng", // 48
			"Senaste",
			"Högsta",
			"I rad",
			"Vinster",
			"Förluster",
			"Senast",
			"Totalt",
			"Vinster:",
			"Förluster:",
			"Vinstandel:", // 58
			" rekord!",
			" vinster",
			" förluster",
			"Vill du stryka din usla statistik?", // 62
			"Välj bakgrund", // 63
			"Stäng",
			"Om",
			"När du har gott om tid över...",
			"Hjälp", // 67
			"Datorn:", // 68
			"Du:", // 69
			"\nUtvärderade drag: ", // 70
			"\n SCHACK MATT!",
			"Du spelar vita pjäser", // 72
			"Du spelar svarta pjäser", // 73
			"Standard-öppning", // 74
			"\n SCHACK!", // 75
			"Vilken färg vill du spela?",
			"Låt programmet avgöra",
			"Välj pjäs", // 78
			"för att promovera bonden:",
			"Drottning",
			"Torn",
			"Löpare",
			"Springare", // 83
			"Välj spelpjäser",
			"Inga pjäs-bilder hittades",
			"Nivå:",
			"Expert",
			"Hög",
			"Medium",
			"Lätt", // 90
			"Vänd brädet", // 91
			"Möjliga svarsdrag", // 92
			"Visa/dölj panelen", // 93
			" Visa a-h 1-8", // 94
			" info-rutor", // 95
			"Lista över drag", // 96
			"Info om drag", // 97
			" Visa info om drag", // 98
			"Rensa brädet" }; // 99

	/**
	 * Always refers to one of the two arrays above and is never copied, so a language switch takes
	 * effect on the next get call. Swedish is the default until setLang is called.
	 */
	String[] current = swedish;

	/**
	 * Only 0 selects English; every other value, including 1, negatives or numbers above 1, falls
	 * back to Swedish.
	 */
	public void setLang(int lang) {
		if (lang == 0)
			current = english;
		else
			current = swedish;
	}

	/**
	 * There is no bounds check, so an index outside 0 to 99 throws ArrayIndexOutOfBoundsException
	 * instead of returning a default text.
	 */
	public String get(int index) {
		return current[index];
	}
}
