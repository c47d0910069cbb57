package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de MA (Objetos.getInstance(55)). */
public class MA {

    public String getProdMA() {
        return "http://www.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
    }

    public String getHomoMA() {
        return "http://www.hom.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
    }
}
