package Main;

import Exercises.ExElement;
import Exercises.Exercise;
import Exercises.ExerciseRunner;

import extern.DamerauLevenshteinDistance;
import extern.IDistanceCalculator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logger for one exercise at a time. Call initLogger first, then startNewRepetition before
 * any task, then startNewTask, logInput and logEndOfTask per task. Each repetition ends with
 * logEndOfRepetition, and the exercise ends with logEndOfExercise or exerciseCanceled.
 */
public class Logging {

    //Array saving the letter/word/... that has currently been played
    private static LinkedList<String> enteredText = new LinkedList<String>();
    //Array saving the times (in ms) when the Events happened
    private static LinkedList<Long> times = new LinkedList<Long>();
    private static LinkedList<Long> pushTimes = new LinkedList<Long>();
    private static long taskStart;
    private static LinkedList<Integer[]> notes = new LinkedList<Integer[]>();
    private static Exercise exercise;
    private static String dirpath;
    private static ExElement task; 
    private static boolean logReactTime;
    private static boolean redoTask;

    //Help used for current task
    public static int help;
    
    
    private static int taskIndex;
    private static int repetition; //Which repetition (log file) you are currently doing
    private static int trialNumber; //Which trial is currently done
    public static int trialNumberInEx; 
    public static BufferedWriter outLog;
    public static BufferedWriter outPhrases;

    public static int repetitionEditDistance;
    public static long repetitionTime;
    private static int repetitionNumberOfLetters;

    public static int exerciseEditDistance;
    public static long exerciseTime;
    private static int exerciseNumberOfLetters;
    public static int numberOfWrongTasks;

    private static Date date;
    
    
    public static void initLogger(Exercise ex){

        exercise=ex;
        repetition=0;
        exerciseEditDistance = 0;
        exerciseTime = 0;
        exerciseNumberOfLetters=0;
        trialNumberInEx=0;
        redoTask=false;
        numberOfWrongTasks=0;
        //Create directory for each Exercise
        
        File f = new File("exercises/Logs");
        // mkdir creates only one level, so the parent must exist before the exercise directory
        // below.
        f.mkdir();

        // Only the last path segment of the exercise file names its log directory.
        String[] pathParts = exercise.file.split("/");
        String expath = pathParts[pathParts.length - 1];
        dirpath = "exercises/Logs/"+expath;
        File file = new File(dirpath);
        file.mkdir();

        date = new Date();
        logReactTime=exercise.logReactTime;
    }

    public static void startNewRepetition() {
        repetition++;
        repetitionEditDistance = 0;
        repetitionTime = 0;
        repetitionNumberOfLetters=0;
        // Starts at -1 so the first startNewTask yields index 0.
        taskIndex=-1;
        trialNumber=0;
        // All repetitions share the initLogger time in the file name and differ only by repetition
        // number.
        String pathExLog = dirpath + "/" + "Log" + "_" + date.getTime() + "_" + repetition + ".csv";
        String pathPhraseLog = dirpath + "/" + "Phrases" + "_" + date.getTime() + "_" + repetition + ".csv";

        try{
            FileWriter fstream = new FileWriter(pathExLog);
            outLog = new BufferedWriter(fstream);
            FileWriter fstream2 = new FileWriter(pathPhraseLog);
            outPhrases = new BufferedWriter(fstream2);

            //Write down general data in phraseLog file:
            outPhrases.write("Exercise:" + exercise.file + "\t"
                    + "Repetition:" + repetition + "\t"
                    + "Logfile:" + pathExLog + "\n");

            ArrayList<String> content = exercise.content;
            for (String e : content) {
                outPhrases.write(e + "\n");
            }
            // The phrase file is complete here. outLog stays open until logEndOfRepetition or
            // exerciseCanceled.
            outPhrases.close();

        } catch (IOException ex1) {
            System.out.println("error when creating the logging file:" + ex1);
        }

    }

    public static void startNewTask(ExElement t,boolean redo,long time) {
        taskStart=time;
        redoTask=redo;

        help=0;
        
        // A redo keeps the same taskIndex (minus one, then plus one), while the trial counters
        // still advance.
        if(redo)taskIndex=taskIndex-1;
        taskIndex++;
        trialNumber++;
        trialNumberInEx++;

        enteredText = new LinkedList<String>();
        times = new LinkedList<Long>();
        pushTimes= new LinkedList<Long>();
        notes = new LinkedList<Integer[]>();

        task = t;

        // Written at each task start, so every task block in the log begins with its own header
        // line.
        String firstLine = "#Trial" + "\t"
                + "PressLetterSequence" + "\t"
                + "DiffTime" + "\t"
                + "Error" + "\t"
                + "TrialID" + "\t"
                + "RepetitonsNumber" + "\t"
                + "MidiNoteEvents" + "\t"
                + "Redo" + "\t"
                + "Help" + "\t"
                + "PressTime" + "\t"
                + "ReleaseTime" + "\n";

        try {
            //Write header:
            outLog.write(firstLine);
            // Flushed after every write so already logged trials stay on disk if the program
            // stops.
            outLog.flush();

        } catch (IOException ex) {
            System.out.println("Exception when writing the first line to the log file: " + ex);
        }
    }

    /**
     * This undoes the three increments of the last startNewTask.
     */
    public static void breakOver(){
        //We made a break-over. This needs to be handeled as a break-over.
        taskIndex--;
        trialNumber--;
        trialNumberInEx--;
    }
   
    public static void logInput(String s, long timestamp, Integer[] midiNotes,long pushTime) {
        //Add event to list:
         enteredText.add(s);
        //Also save time of event:
        long time = timestamp / 1000;
        long ptime = pushTime/1000;
        times.add(time);
        pushTimes.add(ptime);
        //Also save notes:
        notes.add(midiNotes);
    }


    public static void logEndOfTask(boolean taskCorrect) {
        //Only do anything if the user did play something:
        if (enteredText.size() > 0) {
        	//If the trial has been redone before, it should already be counted as an error!
        	if(!redoTask && !taskCorrect)
        	{
        		// A redone task was already counted when it first failed, so it is counted at most
        		// once.
        		numberOfWrongTasks++;
        	}
            updateCounters();
            //Get overall number of WPM on task
            double wpm = computeWPMofTask();
            double error=computeErrorofTask();

            int errorCounter = 0;
            DamerauLevenshteinDistance distanceCalc = new DamerauLevenshteinDistance();
            DamerauLevenshteinDistance.DamerauLevenshteinDistanceResult editDistance = distanceCalc.calculateAndReturnFullResult(enteredTextToString(), task.content);

            //Print exercise data to logfile:
            //format: trial, entered text, delay, error flag, trial id, repetition, notes, redo, help, push time, release time
            for (int i = 0; i < enteredText.size(); i++) {
                long diffTime;
                //Print correct time differences, depending on whether reaction time is supposed to be logged:
                if (i == 0) {
                    if(logReactTime){
                    	// Reaction time is measured from task start to the first press time.
                    	diffTime=pushTimes.get(0)-taskStart;
                    }
                    else{
                    	diffTime=0;
                    }
                } else {
                    // Later rows use the gap between successive timestamp values, which are logged
                    // in the ReleaseTime column.
                    diffTime = times.get(i) - times.get(i - 1);
                }
                
              //Check, whether there was a mistake: If the last index of the trial is part of the edit distance operation, it was a mistake.
                boolean errorFound=false;
                if(!taskCorrect)
                {
                	
            		// The row used is the total length of entered text up to and including entry
            		// i, so the matrix needs at least enteredTextToString().length()+1 rows. The
            		// entry counts as an error unless some cell of that row (from column 1) equals
            		// the number of errors flagged so far in this task.
            		int[][] matrix=editDistance.getDistanceMatrix();
            		int index=0;
            		for(int j=0;j<=i;j++){
            			index=index+enteredText.get(j).length();
            		}
            		
            		errorFound=true;
            		
            		//If a mistake should be in this position
            		for (int k = 1; k < matrix[index].length; k++) {
                        if (errorCounter==matrix[index][k]) {
                            errorFound = false;
                        }
                    }
                    
                }
                
                
                if (errorFound) {
                    // errorCounter must only grow here, since it is compared with matrix values on
                    // later entries of the same task.
                    errorCounter++;
                }
                int thisIsAnError=errorFound?1:0;
                
                Integer[] midiNotes=notes.get(i);
                // midiNotes must hold at least one note.
                String noteString=midiNotes[0].toString();
                for(int j=1;j<midiNotes.length;j++){
                	noteString=noteString+","+midiNotes[j];
                }
                int r=redoTask?1:0;
                String entry = trialNumber + "\t"
                        + enteredText.get(i) + "\t"
                        + diffTime + "\t"
                        + thisIsAnError + "\t"
                        + taskIndex + "\t"
                        + repetition + "\t"
                        + noteString + "\t"
                        + r + "\t"
                        + help + "\t"
                        + pushTimes.get(i) + "\t"
                        + times.get(i)+"\n";
                try {
                    outLog.write(entry);
                    outLog.flush();
                } catch (IOException ex) {
                    System.out.println("Something wrong when writing task to logfile: " + ex);
                }
            }
            //Print WPM data and error at end of last line:
            String entry = "WPM=" + wpm + "\t" + "Error rate=" + error +"\n";
            try {
                outLog.write(entry);
                outLog.flush();
            } catch (IOException ex) {
                System.out.println("Something wrong when writing last line of task to logfile: " + ex);
            }
        }
        else{
        	//We did not play anything, so we don't save anything (don't want to see an empty letter in our logs!)
        	//But we also shouldn't count the number of trials, as we didn't play anything!
        	trialNumberInEx--;
        }
    }

    public static void logEndOfRepetition(){

        //Get overall number of WPM
        double wpm = computeWPMofRepetition();
        double error=computeErrorofRepetition();

        String entry = "Overall:" + "\t" + "WPM=" + wpm +  "\t" + "Error rate=" + error +"\n";
        try {
            outLog.write(entry);
            outLog.flush();
            outLog.close();
        } catch (IOException ex) {
            System.out.println("Something went wrong when closing the logfile: " + ex);
        }
    }
    
    
    public static void logEndOfExercise(){
    	
    	//Get overall number of WPM
        double wpm = computeWPMofExercise();
        double error=computeErrorofExercise();
        
        // Fields are read once, at the time of the call. Only the minute is zero-padded.
        Calendar c=Calendar.getInstance(Locale.GERMAN);
        
    	String path=exercise.file;
    	
    	try {
			//Write to the exercise file
    		FileWriter fstream = new FileWriter(path,true);
    		BufferedWriter writer = new BufferedWriter(fstream);
			String minute=c.get(Calendar.MINUTE)+"";
			if(minute.length()==1){
				minute="0"+minute;
			}
			// Calendar.MONTH is zero-based, hence +1. Line format: year-month-day,
			// hour:minute;wpm;error%;[bpm;]goal flag.
			String entry=c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+", "+c.get(Calendar.HOUR_OF_DAY)+":"+
						 minute+";"+wpm+"wpm"+";"+error+"%;";
			if(exercise.metronome){
				entry=entry+exercise.bpm+"bpm;"+ExerciseRunner.goalFulfilled+"\n";
			}
			else{
				entry=entry+ExerciseRunner.goalFulfilled+"\n";
			}
			writer.write(entry);
			writer.flush();
			writer.close();
		} catch (IOException ex) {
			System.out.println("Something went wrong when writing results to exercise file: " + ex);
		}
    }
    

    public static String enteredTextToString() {
        String res = "";
        for (String s : enteredText) {
            res = res + s;
        }
        return res;
    }

    private static long computeTime() {

        //compute elapsed time (needed for WPMeval)
        long time = times.getLast() - times.getFirst();

        //Correct a negative jump in the timestamps: add the parts before and after the jump
        if (time < 0) {
            // Only the first negative step is bridged. Example: 100,200,300,50,80 gives
            // 80-100=-20, so the time becomes (300-100)+(80-50)=230.
            int index = 0;
            for (index=1;index<times.size();index++) {
                if ((times.get(index)-times.get(index-1)) < 0) {
                    break;
                }
            }
            time = (times.get(index-1) - times.getFirst() + (times.getLast() - times.get(index)));
        }
        
        if(Logging.logReactTime){
            // This uses the first timestamp, not the first press time.
            long timeReact=times.getFirst()-taskStart;
            if(timeReact<0){
            	//Case that the first note was played before taskStart. This can happen due to gliding out of phrases while playing this phrase.
            	//Still, the player only responded in the moment when the new phrase was loaded, so we shouldn't take into account any time prior to loading. 
            	//This is, why we really set time to zero!
            	timeReact=0;
            }
            time=time+timeReact;
        }
        
        return time;
    }

    private static void updateCounters() {
        int editDistance=0;
        IDistanceCalculator distanceCalc= new DamerauLevenshteinDistance();
        //If exercise is from type to and we only play "easy notes", then entered text can only have correct letters:
        if(task.content.length()==1 && exercise.playAllTranslations){
            String input=enteredTextToString();
            for(int i=0;i<input.length();i++){
                String s=input.charAt(i)+"";
                if(!s.equals(task.content)){
                    editDistance=1;
                }
            }
        }
        else{
            editDistance = distanceCalc.calculate(enteredTextToString(), task.content);
        }
        long time = computeTime();
        exerciseEditDistance += editDistance;
        exerciseNumberOfLetters += enteredTextToString().length();
        exerciseTime += time;
        repetitionEditDistance += editDistance;
        repetitionNumberOfLetters += enteredTextToString().length();
        repetitionTime += time;
    }

    //The methods below are used to calculate eval of task, repetition or exercise when needed.
    public static double computeWPMofTask() {
        int numberOfLetters;
        if(logReactTime){
        	//Reaction time is logged, so all letters have to be included!
        	numberOfLetters= enteredTextToString().length();
        }
        else{
        	//No reaction time -> first letter does not count
        	numberOfLetters=enteredTextToString().length()-1;
        }
        long sumOfInterKeyTimes = computeTime();
        double cpms = (double) numberOfLetters / sumOfInterKeyTimes;
        // One word is 5 characters, with the time unit taken as ms. Example: 10 letters in 6000
        // gives 10/6000*60000/5 = 20 wpm. A time of 0 makes the quotient infinite or NaN before
        // rounding.
        double wpm = cpms * 1000 * 60 / 5;
        //Round to 2 digits:
        return Math.round(wpm * 100) / 100d;
    }

    public static double computeWPMofRepetition() {
    	
    	if(trialNumberInEx>0){
	    	//Without reaction time, the first letter of each trial does not count,
	    	//at most once per phrase of the exercise:
	    	int subtract=exercise.content.size();
	    	if(subtract>trialNumberInEx){
	    		subtract=trialNumberInEx;
	    	}
	    	int numberOfLetters=repetitionNumberOfLetters;
	    	if(!logReactTime){
	    		numberOfLetters=numberOfLetters-subtract;
	    	}
	    	long sumOfInterKeyTimes = repetitionTime;
	        double cpms = (double) numberOfLetters / sumOfInterKeyTimes;
	        double wpm = cpms * 1000 * 60 / 5;
	        
	        return Math.round(wpm * 100) / 100d;
    	}
    	else return 0;
    }
    
    public static double computeWPMofExercise() {

    	if(trialNumberInEx>0){
	    	int numberOfLetters=exerciseNumberOfLetters;
	    	if(!logReactTime){
	    		//Reaction time is not logged, so the first letter of each trial does not count!
	    		numberOfLetters=numberOfLetters-trialNumberInEx;
	    	}
	    	long sumOfInterKeyTimes = exerciseTime;
	        double cpms = (double) numberOfLetters / sumOfInterKeyTimes;
	        double wpm = cpms * 1000 * 60 / 5;
	        //Round to 2 digits:
	        return Math.round(wpm * 100) / 100d;
    	}
    	else return 0;
    }
    
    public static double computeErrorofTask() {
    	
    	IDistanceCalculator distanceCalc= new DamerauLevenshteinDistance();
    	
    	String input=enteredTextToString();
    	
        double errorRate=0;
    	if(task.content.length()==1 && exercise.playAllTranslations){
            
            for(int i=0;i<input.length();i++){
                String s=input.charAt(i)+"";
                if(!s.equals(task.content)){
                    // Any wrong letter returns 100 directly, skipping the rounding below.
                    return 100;
                }
            }
        }
    	else{
	    	int editDistance =distanceCalc.calculate(enteredTextToString(), task.content);
	    	// Example: distance 1 over 3 letters gives 0.333, which becomes 33. The value is a
	    	// whole percentage, so the following rounding leaves it unchanged.
	    	errorRate = (double) editDistance / enteredTextToString().length(); //Times 100, as in percent!
	    	errorRate = Math.round((errorRate) * 100);
	    	//Round to 2 digits:
	    	errorRate = Math.round(errorRate * 100) / 100d;
    	}

    	return errorRate;

    }
    public static double computeErrorofRepetition() {
    	if(trialNumberInEx>0){
	    	int editDistance = repetitionEditDistance;
	    	double errorRate = editDistance / (double) repetitionNumberOfLetters; //Times 100, as in percent!
	    	errorRate = Math.round((errorRate) * 100);
	    	//Round to 2 digits:
	    	errorRate = Math.round(errorRate * 100) / 100d;
	    	return errorRate;
    	}
    	else{
    		return 0;
    	}
    }
    
    public static double computeErrorofExercise() {
    	
    	if(trialNumberInEx>0){
	    	int editDistance = exerciseEditDistance;
	    	double errorRate = editDistance / (double) exerciseNumberOfLetters; //Times 100, as in percent!
	    	errorRate = Math.round((errorRate) * 100);
	    	//Round to 2 digits:
	    	errorRate = Math.round(errorRate * 100) / 100d;
	
	    	return errorRate;
    	}
    	else return 0;
    }
    
    public static void exerciseCanceled(){
    	String cancelled="EXERCISE CANCELLED";
    	try {
			// Written without a newline, then the log is closed; outLog cannot be written again
			// until the next repetition.
			outLog.write(cancelled);
			outLog.close();
		} 
    	catch (IOException ex) {
			System.out.println("Something went wrong when logging that exercise was cancelled:" + ex);
		}
    }

    
    
    //This part is for logging free play mode:
    private static Date freeDate;
    private static String freeDirPath;
    public static BufferedWriter freeLog;
    
    public static void startLoggingPlayedNotes(){
    	//Get Date:
    	freeDate = new Date();
    	
      //Create directory for free play logs
        freeDirPath = "exercises/Logs/"+"FreePlay"+"/";
        File file = new File(freeDirPath);
        file.mkdirs();
        
        //Create file for log of free play!
        String path = freeDirPath + freeDate.getTime();
        try{
            FileWriter fstream = new FileWriter(path);
            freeLog = new BufferedWriter(fstream);
            freeLog.write("Max Receivers of piano: "+PianoTraining.piano.getMaxReceivers()+"\n");
            freeLog.write("Max Transmitters of piano: "+PianoTraining.piano.getMaxTransmitters()+"\n");
        }
        catch (IOException ex) {
			Logger.getLogger(Logging.class.getName()).log(Level.SEVERE, null, ex);
		}
  }

    public static void logWritten(String input, Integer[] notes,long timestamp,long pushTime){
    	
    	//Log played tone here:
        //1.Input
        //2.Timestamp
        //3.Notes, comma separated
        //4.pushTime
    	try {
    		// notes must hold at least one element.
    		String text=input+"\t"+timestamp/1000+"\t"+notes[0];
            for(int i=1;i<notes.length;i++){
            	text=text+","+notes[i];
            }
            text=text+"\t"+(pushTime/1000)+"\n";
            freeLog.write(text);
            freeLog.flush();	
         } 
        catch (IOException ex) {
			Logger.getLogger(Logging.class.getName()).log(Level.SEVERE, null, ex);
		}
    }
    
}
