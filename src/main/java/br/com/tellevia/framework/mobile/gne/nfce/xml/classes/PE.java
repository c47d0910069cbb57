package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de PE (Objetos.getInstance(62)). */
public class PE {

    public String getProdPE() {
        return "http://nfce.sefaz.pe.gov.br/nfce-web/consultarNFCe";
    }

    public String getHomoPE() {
        return "http://nfcehomolog.sefaz.pe.gov.br/nfce-web/consultarNFCe";
    }
}
