package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de SC (Objetos.getInstance(69)). */
public class SC {

    public String getProdSC() {
        return "https://sat.sef.sc.gov.br/nfce/consulta";
    }

    public String getHomoSC() {
        return "https://hom.sat.sef.sc.gov.br/nfce/consulta";
    }
}
