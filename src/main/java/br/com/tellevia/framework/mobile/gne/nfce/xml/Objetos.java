/*
 * Hands out shared objects keyed by an integer index, creating each one on first request.
 * getInstance checks the map and, on a miss, builds the object with criarObjeto and stores it, so
 * later calls with the same index get the same instance. Indexes 46 to 72 map to the state classes
 * of the classes package. Any other index yields null.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Padrao Singleton por indice: getInstance keeps one instance per index, made at first use.
 * Indexes 46 to 72 are the state classes, in the order verificarLink uses.
 */
public class Objetos {

    /**
     * Read and written only inside getInstance, which is synchronized on the class, so two threads
     * cannot both build an instance for one index.
     */
    private static final Map<Integer, Object> instancias = new HashMap<Integer, Object>();

    public static synchronized Object getInstance(int indice) {
        Object obj = instancias.get(indice);
        if (obj == null) {
            // A stored null reads back as null here, so an unknown index runs criarObjeto again on
            // every call and stays null.
            obj = criarObjeto(indice);
            instancias.put(indice, obj);
        }
        return obj;
    }

    private static Object criarObjeto(int indice) {
        // Example: 71 gives a new SP, whose getters return the SP addresses; 45 or 73 fall to
        // default.
        switch (indice) {
            case 46: return new AC();
            case 47: return new AL();
            case 48: return new AP();
            case 49: return new AM();
            case 50: return new BA();
            case 51: return new CE();
            case 52: return new DF();
            case 53: return new ES();
            case 54: return new GO();
            case 55: return new MA();
            case 56: return new MT();
            case 57: return new MS();
            case 58: return new MG();
            case 59: return new PR();
            case 60: return new PB();
            case 61: return new PA();
            case 62: return new PE();
            case 63: return new PI();
            case 64: return new RJ();
            case 65: return new RN();
            case 66: return new RS();
            case 67: return new RO();
            case 68: return new RR();
            case 69: return new SC();
            case 70: return new SE();
            case 71: return new SP();
            case 72: return new TO();
            default: return null;
        }
    }
}
