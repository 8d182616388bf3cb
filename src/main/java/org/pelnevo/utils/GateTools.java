/*
 * Wraps an embedded GATE setup for text analysis. The constructor starts GATE and creates one
 * corpus plus shared delete, tokeniser, splitter and tagger resources, and each setfor method
 * assembles one pipeline controller from them. The matching run method loads the text into one
 * reused document, runs that pipeline over the one-document corpus and serialises the chosen
 * annotation types as inline XML. For sentences, buildSentences parses the pipeline's XML with an
 * inner SAX handler into token, whitespace and boundary arrays, which nextSentence then reads one
 * sentence per call. A setfor method must run before its run method, and releaseResources detaches
 * the counted resources from the controllers.
 */
package org.pelnevo.utils;

import gate.AnnotationSet;
import gate.Corpus;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.corpora.DocumentImpl;
import gate.creole.SerialAnalyserController;
import gate.creole.gazetteer.Gazetteer;
import gate.util.GateException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GateTools {
	/**
	 * One controller per pipeline; each stays null until its setfor method builds it, and a
	 * rebuild replaces the reference.
	 */
	private SerialAnalyserController posController = null, annieController = null, sentController = null;
	/**
	 * How many resources were added to each controller, counted as they are added, so
	 * releaseResources can remove them by index.
	 */
	private int posResources, annieResources, sentResources;
	/**
	 * Single document reused by every run method: each call overwrites its content and
	 * re-initialises it before running a pipeline.
	 */
	private DocumentImpl di = new DocumentImpl();
	/**
	 * Holds the document only while a pipeline executes; each run method removes it again at index
	 * 0.
	 */
	private Corpus corpus;
	/**
	 * Annotation types kept when writing XML, filled by setforIE, setforPOS and setforSent
	 * respectively.
	 */
	private Set<String> annotTypesRequired,posTypesRequired,sentTypesRequired;
	/**
	 * Built in the constructor from the entity types; getEntities turns each of its matches in the
	 * XML into one space.
	 */
	private Pattern collapsePattern;
	// Results of buildSentences
	protected String[] tokens = null; // finalized tokens
	protected String[] whites = null; // white spaces corresponding to tokens
	protected int[] sentenceBoundaries = null; // sentence boundaries
	// Index into sentenceBoundaries of the next sentence - see nextSentence()
	protected int currentSentenceBoundary = 0;
	/**
	 * Character bound for a sentence from nextSentence; a longer sentence is cut and continued on
	 * the next call.
	 */
	protected int maxCharsPerSentence = Constants.MAX_SENTENCE_LEN;
	/**
	 * A sentence of this many characters or fewer is joined with the following one by
	 * nextSentence.
	 */
	protected int minCharsPerSentence = Constants.MIN_SENTENCE_LEN;
	/**
	 * Created once in the constructor and shared: the same instances are added to every
	 * controller.
	 */
	private ProcessingResource delPr, tokPr, senPr, posPr;
	/**
	 * Count of kept tokens in the current parse, reset by buildSentences; it equals the handler's
	 * token list size, so it is also the next insertion index.
	 */
	private int currentTokens;
	
	static Logger logger = Logger.getLogger(GateTools.class.getName());
	
	/**
	 * Failures are logged, not thrown, so the resources created after the failing call stay null.
	 */
	public GateTools() {
		logger.info("Initializing GATE ...");
		try {

			File pluginsHome = new File(Constants.GATE_DIR+Constants.FS+"plugins");
			// GATE is set up only once per JVM; a later instance finds the home already set and
			// reuses the registered plugins.
			if(Gate.getGateHome() == null){
				Gate.setGateHome(new File(Constants.GATE_DIR));
				Gate.setPluginsHome(pluginsHome);
				
				Gate.setUserConfigFile(new File(Constants.GATE_DIR+Constants.FS+"gate.xml"));
				Gate.init();
				
				// Registering the ANNIE and JAPE compiler plugins makes the resource classes
				// created here and in the setfor methods loadable.
				Gate.getCreoleRegister().registerDirectories(new File(pluginsHome,"ANNIE").toURL());
				Gate.getCreoleRegister().registerDirectories(new File(pluginsHome,"Jape_Compiler").toURL());
			}	

			corpus = (Corpus)Factory.createResource("gate.corpora.CorpusImpl");

			// Each resource gets an empty feature map, so it runs with its GATE default
			// parameters.
			delPr = (ProcessingResource)Factory.createResource("gate.creole.annotdelete.AnnotationDeletePR",Factory.newFeatureMap());
			tokPr = (ProcessingResource)Factory.createResource("gate.creole.tokeniser.DefaultTokeniser",Factory.newFeatureMap());
			senPr = (ProcessingResource)Factory.createResource("gate.creole.splitter.SentenceSplitter",Factory.newFeatureMap());
			posPr = (ProcessingResource)Factory.createResource("gate.creole.POSTagger",Factory.newFeatureMap());
			
		} catch (MalformedURLException me) {
			logger.error("Bad URL for Annie plugin "+me.getMessage());
		} catch (GateException ge) {
			logger.error("GATE Error: "+ge.getMessage());
		}
		logger.info("GATE initialized...");
		
		collapsePattern = StringTools.getCollapsePattern(Constants.getEntityTypes());
		
		// No controller has resources yet, so releaseResources removes nothing until a setfor
		// method runs.
		sentResources = posResources = annieResources = 0;
	}
	
	/**
	 * Builds the entity pipeline: delete, tokenise, gazetteer, sentence split, POS tag, the NE
	 * grammar transducer and the orthographic matcher, in that order, counting 7 resources.
	 * Returns false after logging if GATE fails.
	 */
	public boolean setforIE() {
		try {
			logger.info("Initializing ANNIE...");
			annieController = (SerialAnalyserController) Factory.createResource("gate.creole.SerialAnalyserController", Factory.newFeatureMap(), Factory.newFeatureMap(), "IE_" + Gate.genSym());
			annieResources = 0;
			
			annieController.add(delPr);
			annieResources++;
			annieController.add(tokPr);
			annieResources++;
			
			Gazetteer gaz = (Gazetteer) Factory.createResource("gate.creole.gazetteer.DefaultGazetteer",Factory.newFeatureMap());
			// Case-sensitive here, unlike the gazetteers of the other pipelines.
			gaz.setCaseSensitive(Boolean.TRUE);
			
			annieController.add(gaz);
			annieResources++;
			annieController.add(senPr);
			annieResources++;
			annieController.add(posPr);
			annieResources++;
			
			FeatureMap fmap = Factory.newFeatureMap();
			URL uTag = null;
			try {
				uTag = new File(Constants.GATE_DIR+Constants.FS+"plugins"+Constants.FS+"ANNIE"+Constants.FS+"resources"+Constants.FS+"NE"+Constants.FS+"main.jape").toURL();
			} catch (MalformedURLException me) {
				logger.error("Bad URL for ANNIE rules "+me.getMessage());
			}
			fmap.put("grammarURL",uTag);
			ProcessingResource pr = (ProcessingResource) Factory.createResource("com.ontotext.gate.japec.JapecTransducer",fmap);
			annieController.add(pr);
			annieResources++;
			//Add Ortho Matcher
			pr = (ProcessingResource) Factory.createResource("gate.creole.orthomatcher.OrthoMatcher", Factory.newFeatureMap());
			annieController.add(pr);
			annieResources++;
			logger.info("ANNIE loaded......");
			
			// Only these entity types are written into getEntities' XML.
			annotTypesRequired = new HashSet<String>();
			String[] etypes = Constants.getEntityTypes();
			for(int i=0;i<etypes.length;i++){
				annotTypesRequired.add(etypes[i]);
			}
			return true;
		} catch (GateException ge) {
			logger.error("GATE Error: "+ge.getMessage());
		}		
		return false;
	}
	
	/**
	 * Requires setforIE. Runs the entity pipeline over the sentence and returns the entity
	 * annotations as inline XML with the collapse pattern applied; on a GATE failure the XML part
	 * stays empty.
	 */
	public String getEntities(String sentence) {
		String xmlOutput = "";
		try {
			di.setStringContent(sentence);
			di.init();
		    corpus.add(di);
			annieController.setCorpus(corpus);
			annieController.execute();
			// Removing the document leaves the corpus empty, so index 0 is again this document on
			// the next call.
			corpus.remove(0);
			AnnotationSet entities = di.getAnnotations().get(annotTypesRequired);
			xmlOutput = di.toXml(entities, false);
			Factory.deleteResource(di);
		} catch(GateException ge) {
			logger.error("Could not annotate sentence: "+sentence+" Err: "+ge.getMessage());
		}
		Matcher matcher = collapsePattern.matcher(xmlOutput);
		return matcher.replaceAll(" ");
	}
	
	public boolean setforPOS() {
		return setforPOS(Constants.getPosTypes());
	}
	
	/**
	 * Same order as setforIE without the orthographic matcher and with a case-insensitive
	 * gazetteer. posTypes chooses the annotation types getPOS and buildTokens write; null leaves
	 * that set empty.
	 */
	public boolean setforPOS(String[] posTypes) {
		try {
			logger.info("Initializing ANNIE POS...");
			posController = (SerialAnalyserController) Factory.createResource("gate.creole.SerialAnalyserController", Factory.newFeatureMap(), Factory.newFeatureMap(), "POS_" + Gate.genSym());
			posResources = 0;
			
			posController.add(delPr);
			posResources++;
			posController.add(tokPr);
			posResources++;

			Gazetteer gaz = (Gazetteer) Factory.createResource("gate.creole.gazetteer.DefaultGazetteer",Factory.newFeatureMap());
			gaz.setCaseSensitive(Boolean.FALSE);
			posController.add(gaz);
			posResources++;

			posController.add(senPr);
			posResources++;
			posController.add(posPr);
			posResources++;
			
			FeatureMap fmap = Factory.newFeatureMap();
			URL uTag = null;
			try {
				uTag = new File(Constants.GATE_DIR+Constants.FS+"plugins"+Constants.FS+"ANNIE"+Constants.FS+"resources"+Constants.FS+"NE"+Constants.FS+"main.jape").toURL();
			} catch (MalformedURLException me) {
				logger.error("Bad URL for ANNIE rules "+me.getMessage());
			}
			fmap.put("grammarURL",uTag);
			ProcessingResource pr = (ProcessingResource) Factory.createResource("com.ontotext.gate.japec.JapecTransducer",fmap);
			posController.add(pr);
			posResources++;
			logger.info("ANNIE POS loaded......");
			
			posTypesRequired = new HashSet<String>();
			if(posTypes != null){
				for(int i=0;i<posTypes.length;i++){
					posTypesRequired.add(posTypes[i]);
				}
			}
			return true;
		} catch (GateException ge) {
			logger.error("GATE Error: "+ge.getMessage());
		}		
		return false;
	}
	
	/**
	 * Requires setforPOS or setforTokens. Returns the chosen types as inline XML without the
	 * collapsing getEntities does, or the empty string on a GATE failure.
	 */
	public String getPOS(String sentence) {
		String xmlOutput = "";
		try {
			di.setStringContent(sentence);
			di.init();
		    corpus.add(di);
			posController.setCorpus(corpus);
			posController.execute();
			corpus.remove(0);
			AnnotationSet pos = di.getAnnotations().get(posTypesRequired);
			xmlOutput = di.toXml(pos, false);
			Factory.deleteResource(di);
		} catch(GateException ge) {
			logger.error("Could not annotate sentence: "+sentence+" Err: "+ge.getMessage());
		}
		return xmlOutput;
	}
	
	/**
	 * Builds a POS pipeline like setforPOS but with the grammar from the heptag folder; it
	 * replaces posController and leaves posTypesRequired as it was.
	 */
	public boolean setforPOSDump() {
		try {
			logger.info("Initializing ANNIE POS...");
			posController = (SerialAnalyserController) Factory.createResource("gate.creole.SerialAnalyserController", Factory.newFeatureMap(), Factory.newFeatureMap(), "POS_" + Gate.genSym());
			posResources = 0;
			posController.add(delPr);
			posResources++;
			posController.add(tokPr);
			posResources++;
			
			Gazetteer gaz = (Gazetteer) Factory.createResource("gate.creole.gazetteer.DefaultGazetteer",Factory.newFeatureMap());
			gaz.setCaseSensitive(Boolean.FALSE);
			posController.add(gaz);
			posResources++;
			
			posController.add(senPr);
			posResources++;
			posController.add(posPr);
			posResources++;
			
			FeatureMap fmap = Factory.newFeatureMap();
			URL uTag = null;
			try {
				uTag = new File(Constants.GATE_DIR+Constants.FS+"plugins"+Constants.FS+"ANNIE"+Constants.FS+"resources"+Constants.FS+"heptag"+Constants.FS+"grammar"+Constants.FS+"main.jape").toURL();
			} catch (MalformedURLException me) {
				logger.error("Bad URL for ANNIE rules "+me.getMessage());
			}
			fmap.put("grammarURL",uTag);
			ProcessingResource pr = (ProcessingResource) Factory.createResource("com.ontotext.gate.japec.JapecTransducer",fmap);
			posController.add(pr);
			posResources++;
			logger.info("ANNIE POS loaded......");
			return true;
		} catch (GateException ge) {
			logger.error("GATE Error: "+ge.getMessage());
		}
		return false;
	}
	
	/**
	 * Runs the dump pipeline over the sentence; nothing is read back from the document before it
	 * is deleted.
	 */
	public void getPOSDump(String sentence) {
		try {
			di.setStringContent(sentence);
			di.init();
		    corpus.add(di);
			posController.setCorpus(corpus);
			posController.execute();
			corpus.remove(0);
			Factory.deleteResource(di);
		} catch(GateException ge) {
			logger.error("Could not annotate sentence: "+sentence+" Err: "+ge.getMessage());
		}
	}
	
	/**
	 * Builds the sentence pipeline: delete, tokenise, gazetteer and the sentence-splitter grammar
	 * transducer, without the shared splitter and tagger. It keeps Split, Token and SpaceToken,
	 * the three element names ParseSentences reacts to.
	 */
	public boolean setforSent() {
	        try {
			logger.info("Initializing GATE Sentence Extraction...");
			sentController = (SerialAnalyserController) Factory.createResource("gate.creole.SerialAnalyserController",Factory.newFeatureMap(), Factory.newFeatureMap(), "GATESENT_"+Gate.genSym());
			sentResources = 0;
			sentController.add(delPr);
			sentResources++;
			sentController.add(tokPr);
			sentResources++;
			Gazetteer gaz = (Gazetteer)Factory.createResource("gate.creole.gazetteer.DefaultGazetteer",Factory.newFeatureMap());
			gaz.setCaseSensitive(Boolean.FALSE);
			sentController.add(gaz);
			sentResources++;
			FeatureMap fmap = Factory.newFeatureMap();
			URL uTag = null;
			try {
				uTag = new File(Constants.GATE_DIR+Constants.FS+"plugins"+Constants.FS+"ANNIE"+Constants.FS+"resources"+Constants.FS+"sentenceSplitter"+Constants.FS+"grammar"+Constants.FS+"main.jape").toURL();
			} catch (MalformedURLException me) {
				logger.error("Bad URL for ANNIE rules "+me.getMessage());
			}
			fmap.put("grammarURL",uTag);
			ProcessingResource pr = (ProcessingResource) Factory.createResource("com.ontotext.gate.japec.JapecTransducer",fmap);
			sentController.add(pr);
			sentResources++;
			sentTypesRequired = new HashSet<String>();
			sentTypesRequired.add("Split");
			sentTypesRequired.add("Token");
			sentTypesRequired.add("SpaceToken");
	                logger.info("GATE Sent loaded......");
			return true;
		} catch (GateException ge) {
			logger.error("GATE Sentence Extraction Error: "+ge.getMessage());
		}		
		return false;
	}
	
	//Get individual sentences from input
	public void buildSentences(String in) {
		StringBuffer xmlOutput = null;
		// Requires setforSent. Text over the limit keeps its first DOC_LENGTH_MAXLIMIT-1
		// characters.
		if(in.length()>Constants.DOC_LENGTH_MAXLIMIT) {
			in = in.substring(0,Constants.DOC_LENGTH_MAXLIMIT-1);
		}
		// Each call starts a new text: nextSentence gives its sentences from the first one.
		// Boundary 0 is the -1 that runParse puts before the first sentence.
		currentTokens = 0;
		currentSentenceBoundary = 1;
		try {
			di.setStringContent(in);
			di.init();
		    corpus.add(di);
			sentController.setCorpus(corpus);
			sentController.execute();
			corpus.remove(0);
			AnnotationSet sentence = di.getAnnotations().get(sentTypesRequired);
			// One Sentences root makes the annotated text a single well-formed document for the
			// SAX parser.
			xmlOutput = new StringBuffer("<?xml version='1.0' encoding='utf-8'?> <Sentences>");
			xmlOutput.append(di.toXml(sentence, false));
			xmlOutput.append("</Sentences>");
			// The whole XML is also written to standard output on every call.
			System.out.println("XML "+xmlOutput);
			Factory.deleteResource(di);
			
			// A new handler per call, so its lists start empty in step with currentTokens reset
			// above.
			ParseSentences parseSentences = new ParseSentences();
			parseSentences.runParse(xmlOutput.toString());
		} catch(GateException ge) {
			logger.error("Could not extract sentences sentence Err: "+ge.getMessage());
			// No sentences from a failed text
			sentenceBoundaries = new int[] {-1};
		}
	}
	
	// Extract a sentence from the input parsed by buildSentences
	// Returns sentences one-by-one
	public String nextSentence() {
		// Null once every boundary is used; a text with no sentences has only the leading -1, so
		// the first call already returns null.
		if(currentSentenceBoundary == sentenceBoundaries.length)
		  return null;
		// A sentence starts one token past the previous boundary; the first one past the -1
		// before it, which a truncation of the first sentence rewrites like any other.
		int sentStartTok = sentenceBoundaries[currentSentenceBoundary-1] +1;
		int sentEndTok = sentenceBoundaries[currentSentenceBoundary];
		int i=0;
		StringBuffer sb = new StringBuffer();
		
		boolean builtSentence = false;
		// Each pass appends one sentence; while the buffer holds at most minCharsPerSentence
		// characters, another pass adds the next sentence, e.g. with a minimum of 20 a 12-char
		// sentence gets the following one appended.
		while(!builtSentence){
			for(i=sentStartTok;i<sentEndTok;i++){
				// whites starts with an extra entry, so token i is paired with whites[i+1].
				String partSentence = tokens[i] + whites[i+1];
				if(sb.length()+partSentence.length() > maxCharsPerSentence){
					// Way too long. Modify sentenceBoundary & use whatever you have
					// The previous boundary is moved to the token before the overflow, so the next
					// call picks the cut sentence up from there. With sb at 340 chars and a
					// 15-char part, 340+15=355 > 350 and the cut happens here.
					sentenceBoundaries[currentSentenceBoundary-1] = i-1;
					builtSentence = true;
					break;
				}
				sb.append(partSentence);
			}
			// A truncated sentence stays on the current boundary
			if(builtSentence){
				break;
			}
			// The sentence was used whole, so the next call starts past this boundary.
			currentSentenceBoundary++;
			// The last sentence is returned however short it is.
			if(sb.length() > minCharsPerSentence || currentSentenceBoundary == sentenceBoundaries.length){
				builtSentence = true;
			} else {
				sentStartTok = sentenceBoundaries[currentSentenceBoundary-1] + 1;
				sentEndTok = sentenceBoundaries[currentSentenceBoundary];
			}
		}
		String sentence = null;
		if(sb.length() > 0){
			sentence = sb.toString();
			// Line breaks and whitespace runs collapse to single spaces; an empty buffer gives
			// null.
			sentence = sentence.replaceAll("\\n", " ");
			sentence = sentence.replaceAll("\\s+", " ");
		}
		return sentence;
	}
	
	/**
	 * Builds the POS pipeline with the given annotation types, which buildTokens then writes.
	 */
	public boolean setforTokens(String[] tokenTypes) {
		return this.setforPOS(tokenTypes);
	}
	
	/**
	 * Requires setforPOS or setforTokens. Truncates as buildSentences does, runs the POS pipeline
	 * and returns the chosen types inside one Start root; on a GATE failure it returns the empty
	 * string.
	 */
	public String buildTokens(String in) {
		StringBuffer xmlOutput = new StringBuffer();
		if(in.length()>Constants.DOC_LENGTH_MAXLIMIT) {
			in = in.substring(0,Constants.DOC_LENGTH_MAXLIMIT-1);
		}
		try {
			di.setStringContent(in);
			di.init();
			corpus.add(di);
			posController.setCorpus(corpus);
			posController.execute();
			corpus.remove(0);
			AnnotationSet sentence = di.getAnnotations().get(posTypesRequired);
			xmlOutput = new StringBuffer("<?xml version='1.0' encoding='utf-8'?> <Start>");
			xmlOutput.append(di.toXml(sentence, false));
			xmlOutput.append("</Start>");
			Factory.deleteResource(di);
		} catch(GateException ge) {
			logger.error("Could not extract tokens sentence Err: "+ge.getMessage());
		}
		return xmlOutput.toString();
	}
	
	public void initResources() {
		// Drops the controller references and their resource counts, so releaseResources finds
		// nothing left to remove.
		annieController = sentController = posController = null;
		annieResources = sentResources = posResources = 0;
	}
	
	/**
	 * Removes each controller's counted resources from the last index down, so the lower indices
	 * stay valid while removing, then drops the controllers and forgets the two plugins. A count
	 * of 0 skips a controller that was never built.
	 */
	public void releaseResources() {
		for (int i = posResources - 1; i >= 0; i--) {
			posController.remove(i);
		}
		for (int i = annieResources - 1; i >= 0; i--) {
			annieController.remove(i);
		}
		for (int i = sentResources - 1; i >= 0; i--) {
			sentController.remove(i);
		}
		sentController = annieController = posController = null;
		try {
		    File pluginsHome = new File(Constants.GATE_DIR+Constants.FS+"plugins"); 
		    Gate.removeKnownPlugin(new File(pluginsHome,"ANNIE").toURL());
		    Gate.removeKnownPlugin(new File(pluginsHome,"Jape_Compiler").toURL());
		} catch(MalformedURLException ue) {
			logger.error("Could not create URL "+ue.getMessage());
		}
	}

	//Getters and setters
	public String[] getTokens() {
		// Kept tokens of the last buildSentences call, indexed by sentenceBoundaries.
		return tokens;
	}

	/**
	 * Replaces only the token array; whites and sentenceBoundaries stay as they were.
	 */
	public void setTokens(String[] tokens) {
		this.tokens = tokens;
	}
	
	// Call a SAX Parser on the tagged output
	private class ParseSentences extends DefaultHandler {
		public SAXParser parser;
		private StringBuffer elementBuffer;
		/**
		 * Kept tokens, inserted at the outer currentTokens.
		 */
		private ArrayList <String> tokenList = new ArrayList<String>();
		/**
		 * Whitespace entries; the constructor adds the empty first one.
		 */
		private ArrayList <String> whiteList = new ArrayList<String>();
		/**
		 * Boundaries as strings, turned into sentenceBoundaries by runParse.
		 */
		private ArrayList <String> splitList = new ArrayList<String>();
		private boolean seenSpaceToken;
		// Kept tokens counted when the current Split started
		private int splitStartTokens;
		/**
		 * A token is kept only if it holds an ASCII letter or digit, a period, a double quote or
		 * an apostrophe, so "?", "!" or "," alone is dropped; since the dot does not match line
		 * terminators, text with a line break fails too.
		 */
		private static final String KEPT_TOKEN = "^.*[a-zA-Z0-9\\.\"'].*$";
		
		// Create new instance of parser
		public ParseSentences() {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Documents with a DOCTYPE are refused; the parser stays null if the factory
				// fails.
				spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				parser = spf.newSAXParser();
			} catch (ParserConfigurationException pe) {
				logger.error("Cannot parse XML document Parse Config. Error" + pe.getMessage());
			} catch (SAXException se) {
				logger.error("Cannot parse XML document SAX Error: " + se.getMessage());
			}
			// Offsets whites by one against tokens, which nextSentence accounts for with
			// whites[i+1].
			whiteList.add("");
			seenSpaceToken = false;
			elementBuffer = new StringBuffer();
		}
		
		public void startDocument (){
	        	
	        }
	
	    public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException {
	    	// Each element start clears the buffer, so at a Split end it holds only the text since
	    	// its last inner element started.
	    	elementBuffer.setLength(0);
	    	if (qName.equals("Split")) {
	    		splitStartTokens = currentTokens;
	    	}
	    }
	    
	    public void characters (char text[], int start, int length) {
	    	for(int i=start;i<start+length;i++){
	    		// Undefined characters that are not spaces become spaces in the parser's buffer
	    		// before being collected.
	    		if(!Character.isDefined(text[i]) && !Character.isSpaceChar(text[i])){
	    			text[i] = ' ';
	    		}
	    	}
	        elementBuffer.append(text, start, length);
	    }
	
	    public void endElement (String uri, String localName, String qName) {
	        String taggedText = elementBuffer.toString();
	        if (qName.equals("Token")) {
	        	 // A Token with no SpaceToken right before it adds one space to whites; after a
	        	 // SpaceToken the flag is only cleared, since that SpaceToken already added its
	        	 // text.
	        	 if(!seenSpaceToken) {
	        		//This is an empty space between adjacent tokens
	        		 whiteList.add(" ");
	        	 } else {
	        		 seenSpaceToken = false;
	        	 }
	        	if(taggedText.matches(KEPT_TOKEN)){
	        		// currentTokens equals tokenList's size during a parse, so this appends.
	        		tokenList.add(currentTokens++,taggedText);
	        	}
	        } else if (qName.equals("SpaceToken")) {
	        	whiteList.add(taggedText);
	        	seenSpaceToken = true;
	        } else if (qName.equals("Split")) {
	        	// The boundary is the count of kept tokens so far, so it is the exclusive end
	        	// index into tokens, not into all GATE tokens. A Split around kept tokens ("...")
	        	// ends before its last one, the one token that nextSentence skips after each boundary.
	        	splitList.add(""+(currentTokens > splitStartTokens ? currentTokens-1 : currentTokens));
	        	// A mark that is not kept ("?", "!" or a line break) leaves an empty token in its
	        	// place to be skipped.
	        	if(currentTokens == splitStartTokens && !taggedText.matches(KEPT_TOKEN)) {
	        		tokenList.add(currentTokens++,"");
	        	}
	        }
	    }
	
	    /**
	     * Parses the XML, then copies the lists into the outer arrays; a SAX or IO failure is only
	     * logged, and whatever was collected before it is still copied.
	     */
	    public void runParse(String xmlOutput) {
    		try {
    			parser.parse (new ByteArrayInputStream(xmlOutput.getBytes("UTF-8")), this);
    		} catch (UnsupportedEncodingException ue) {
    			logger.error("Encoding error " + ue.getMessage());
    		} catch (IOException ie) {
    			logger.error("IO Error in parsing tagged question " + ie.getMessage());
    		} catch (SAXException se) {
    			logger.error("Failed to parse question " + se.getMessage());
    		}
    		
    		tokens = new String[tokenList.size()];
    		tokenList.toArray(tokens);
    		
    		whites = new String[whiteList.size()];
    		whiteList.toArray(whites);
    		
    		// A boundary of -1 stands before the first sentence, and text after the last mark
    		// gets a closing boundary of its own.
    		splitList.add(0, "-1");
    		// With 7 tokens and a last boundary of 3, 7 > 4 adds the closing boundary 7; with 4
    		// tokens nothing follows the mark and none is added.
    		if(tokenList.size() > Integer.parseInt(splitList.get(splitList.size()-1)) + 1) {
    			splitList.add(""+tokenList.size());
    		}
    		int snum = splitList.size();
    		sentenceBoundaries = new int[snum];
    		for(int i=0;i<snum;i++){
    			sentenceBoundaries[i] = Integer.parseInt(splitList.get(i));
    		}
	    }
	}

}
