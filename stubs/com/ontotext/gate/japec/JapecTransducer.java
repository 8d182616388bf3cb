/*
 * Stand-in for com.ontotext.gate.japec.JapecTransducer, the old native JAPE compiler of GATE's
 * Jape_Compiler plugin, which no repository serves. GATE's own JAPE transducer does the work.
 */
package com.ontotext.gate.japec;

import gate.creole.Transducer;
import gate.creole.metadata.CreoleResource;

@CreoleResource(name = "Japec Transducer (stand-in)")
public class JapecTransducer extends Transducer {
	private static final long serialVersionUID = 1L;
}
