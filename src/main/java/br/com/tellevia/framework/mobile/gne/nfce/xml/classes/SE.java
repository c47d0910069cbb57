package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de SE (Objetos.getInstance(70)). */
public class SE {

    public String getProdSE() {
        return "http://www.nfce.se.gov.br/portal/consultarNFCe.jsp";
    }

    public String getHomoSE() {
        return "http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp";
    }
}
