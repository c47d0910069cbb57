package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de AM (Objetos.getInstance(49)). */
public class AM {

    public String getProdAM() {
        return "http://sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp";
    }

    public String getHomoAM() {
        return "https://sistemas.sefaz.am.gov.br/nfceweb-hom/consultarNFCe.jsp";
    }
}
