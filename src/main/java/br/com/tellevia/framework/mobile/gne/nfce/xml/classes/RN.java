package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de RN (Objetos.getInstance(65)). */
public class RN {

    public String getProdRN() {
        return "http://nfce.set.rn.gov.br/consultarNFCe.aspx";
    }

    public String getHomoRN() {
        return "http://hom.nfce.set.rn.gov.br/consultarNFCe.aspx";
    }
}
