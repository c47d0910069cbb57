package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de AL (Objetos.getInstance(47)). */
public class AL {

    public String getProdAL() {
        return "http://nfce.sefaz.al.gov.br/QRCode/consultarNFCe.jsp";
    }

    public String getHomoAL() {
        return "http://nfce.sefaz.al.gov.br/QRCode/consultarNFCe.jsp";
    }
}
