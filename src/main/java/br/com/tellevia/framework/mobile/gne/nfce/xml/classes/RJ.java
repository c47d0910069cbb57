package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de RJ (Objetos.getInstance(64)). */
public class RJ {

    public String getProdRJ() {
        return "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode";
    }

    public String getHomoRJ() {
        return "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode";
    }
}
