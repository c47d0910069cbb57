/*
 * Exercises Op_XmlRetorno under Robolectric, with input files written to the app's external files
 * folder under IT4R, the path Utils builds for Android 11 and later. One sale fixture drives three
 * things: reading the sale into ordered lists, storing the digest value and access key in
 * Utils.retWS, and choosing the QR Code link from the emitter's UF. Web-service replies, some with
 * a written Configuracao.xml, check the returned environment code, the retWS slots and the
 * exception codes. retWS is static and shared, so each test begins from a cleared array.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Op_XmlRetornoTest {

    /**
     * The access key, formatted both into the Id attribute after NFe and into chNFe of the QR
     * Code; retWS[2] is compared to it.
     */
    private static final String CHAVE = "35261211222333000181650010000000101000012344";
    /**
     * The digVal value placed in the QR Code URL; retWS[0] is expected to hold it unchanged.
     */
    private static final String DIG_VAL = "4c6d2b6244566946746745506b57643464455668663155366331383d";

    /**
     * The three %s take CHAVE, CHAVE and DIG_VAL in that order. Accented text lets the tests check
     * that it is stored without accents, for example PÃO becomes PAO. Two detPag of 5.00 against
     * vNF 8.00 with vTroco 2.00 feed listaPag and retTroco.
     */
    private static final String VENDA = """
        <nfeProc xmlns="http://www.portalfiscal.inf.br/nfe"><NFe><infNFe Id="NFe%s" versao="4.00">
        <ide><cUF>35</cUF><cNF>00001234</cNF><mod>65</mod><serie>1</serie><nNF>10</nNF>
        <dhEmi>2026-12-01T10:00:00-03:00</dhEmi><tpEmis>1</tpEmis><cDV>4</cDV><tpAmb>2</tpAmb></ide>
        <emit><CNPJ>11222333000181</CNPJ><xNome>Padaria São João</xNome><enderEmit><xLgr>Rua A</xLgr>
        <nro>10</nro><xBairro>Centro</xBairro><xMun>São Paulo</xMun><UF>SP</UF></enderEmit><IE>111</IE></emit>
        <dest><CPF>12345678909</CPF><xNome>José</xNome><enderDest><xLgr>Rua B</xLgr><nro>5</nro>
        <xBairro>Sé</xBairro><xMun>Santos</xMun><UF>SP</UF><CEP>11010000</CEP></enderDest></dest>
        <det nItem="1"><prod><cProd>1</cProd><xProd>PÃO</xProd><qCom>2</qCom><uCom>UN</uCom>
        <vUnCom>1.50</vUnCom></prod></det>
        <det nItem="2"><prod><cProd>2</cProd><xProd>AÇÚCAR</xProd><qCom>1</qCom><uCom>KG</uCom>
        <vUnCom>5.00</vUnCom></prod><infAdProd>Cristal</infAdProd></det>
        <total><ICMSTot><vProd>8.00</vProd><vNF>8.00</vNF><vDesc>0.00</vDesc><vOutro>0.00</vOutro>
        <vICMS>0.00</vICMS><vTotTrib>1.00</vTotTrib></ICMSTot></total>
        <pag><detPag><tPag>01</tPag><vPag>5.00</vPag></detPag><detPag><tPag>03</tPag><vPag>5.00</vPag></detPag>
        <vTroco>2.00</vTroco></pag><infAdic><infCpl>Volte sempre</infCpl></infAdic></infNFe>
        <infNFeSupl><qrCode><![CDATA[https://qr.exemplo/?chNFe=%s&digVal=%s&cIdToken=1]]></qrCode></infNFeSupl>
        </NFe></nfeProc>""".formatted(CHAVE, CHAVE, DIG_VAL);

    /**
     * Robolectric's application supplies a working getExternalFilesDir, the folder gravar writes
     * into.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    // Uma subclasse, como a impressora do cupom, le as listas protegidas e chama verificarLink
    private final Op_XmlRetorno cupom = new Op_XmlRetorno() {};

    @Before
    public void limparRetWS() {
        // Without this, a value left by an earlier test could satisfy a later assertion, such as
        // retWS[5] in the rejected-status test.
        Arrays.fill(Utils.retWS, null);
    }

    /**
     * Writes the text as UTF-8 so accented fixtures keep their characters; mkdirs lets the first
     * call create the IT4R folder.
     */
    private void gravar(String nome, String conteudo) throws Exception {
        File pasta = new File(ctx.getExternalFilesDir(null), "IT4R");
        pasta.mkdirs();
        Files.write(new File(pasta, nome).toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the smallest settings file that holds the two paths the tests rely on,
     * CONFIGURACAO\TipoAmbiente and NFCE\ChaveAcesso, in the form pesquisarValor splits at '\'.
     */
    private void configuracao(String tipoAmbiente, String chave) throws Exception {
        gravar("Configuracao.xml", "<Configuracao><CONFIGURACAO><TipoAmbiente>" + tipoAmbiente
                + "</TipoAmbiente></CONFIGURACAO><NFCE><ChaveAcesso>" + chave + "</ChaveAcesso></NFCE></Configuracao>");
    }

    @Test
    public void lerXMlVendaTellevia_preencheAsListasNaOrdem() throws Exception {
        gravar("venda.xml", VENDA);
        cupom.lerXMlVendaTellevia("venda.xml", "", ctx);

        assertEquals("4.00", cupom.getVersaoLayout());
        // Lists are compared position by position, so the order inside each list is part of what
        // callers rely on.
        assertEquals(Arrays.asList("00001234", "10", "2026-12-01T10:00:00-03:00", "2", "35", "65", "1", "1", "4", "4", "2"), cupom.retIde);
        // retEmit keeps four slots and ends with null, so a field with no value keeps its place
        // instead of shortening the list.
        assertEquals(Arrays.asList("11222333000181", "Padaria Sao Joao", "111", null), cupom.retEmit);
        assertEquals(Arrays.asList("Rua A", "10", "Centro", "Sao Paulo", "SP"), cupom.retEnderEmit);
        // Item 1 has no infAdProd and gets null in its sixth slot; item 2 gets Cristal.
        assertEquals(Arrays.asList(Arrays.asList("1", "PAO", "2", "UN", "1.50", null),
                Arrays.asList("2", "ACUCAR", "1", "KG", "5.00", "Cristal")), cupom.listaVendas);
        assertEquals(Arrays.asList("0.00", "0.00", "8.00", "8.00", "0.00", "1.00"), cupom.retImp);
        assertEquals(Arrays.asList(Arrays.asList("01", "5.00"), Arrays.asList("03", "5.00")), cupom.listaPag);
        assertEquals(Arrays.asList("2.00"), cupom.retTroco);
        assertEquals(Arrays.asList("Volte sempre"), cupom.retInfoAdic);
        // retDest holds the CPF, two nulls and then the name without its accent.
        assertEquals(Arrays.asList("12345678909", null, null, "Jose"), cupom.retDest);
        assertEquals(Arrays.asList("Rua B", "5", "Se", "Santos", "SP", "11010000"), cupom.retEnderDest);
        // The CDATA content comes back whole, with & and the query parameters intact.
        assertEquals(Arrays.asList("https://qr.exemplo/?chNFe=" + CHAVE + "&digVal=" + DIG_VAL + "&cIdToken=1"), cupom.retInfNFeSupl);
    }

    /**
     * With a versao other than 4.00, each pag element is expected to be one payment, instead of
     * each detPag.
     */
    @Test
    public void lerXMlVendaTellevia_layoutAntigoEFaltaDeTotal() {
        // Fora do layout 4.00 cada pag e um pagamento
        String antigo = VENDA.replace("versao=\"4.00\"", "versao=\"3.10\"").replaceAll("(?s)<pag>.*</pag>",
                "<pag><tPag>01</tPag><vPag>5.00</vPag></pag><pag><tPag>04</tPag><vPag>3.00</vPag></pag>");
        // The sale is given as text in the second argument, with an empty file name.
        cupom.lerXMlVendaTellevia("", antigo, ctx);
        assertEquals(Arrays.asList(Arrays.asList("01", "5.00"), Arrays.asList("04", "3.00")), cupom.listaPag);

        try {
            // A sale without total must throw code -52, not return partial lists.
            cupom.lerXMlVendaTellevia("", VENDA.replaceAll("(?s)<total>.*</total>", ""), ctx);
            fail();
        } catch (TelleviaException e) {
            assertEquals(-52, e.getCodigo());
        }
    }

    @Test
    public void armazenarDigestValueEChave_guardaDigValEChave() throws Exception {
        gravar("venda.xml", VENDA);
        // A static call: its results land only in the shared Utils.retWS, not in fields of an
        // instance.
        Op_XmlRetorno.armazenarDigestValueEChave("venda.xml", "", ctx);

        assertEquals(DIG_VAL, Utils.retWS[0]);
        assertEquals(CHAVE, Utils.retWS[2]);

        // QR Code sem digVal: o digest value fica vazio
        Op_XmlRetorno.armazenarDigestValueEChave("", VENDA.replace("&digVal=" + DIG_VAL, ""), ctx);
        // With no digVal parameter in the URL, retWS[0] becomes an empty string, not null.
        assertEquals("", Utils.retWS[0]);
    }

    @Test
    public void preencherInfoRetWS_protocoloAutorizado() {
        // Authorized reply (cStat 100): the return value is tpAmb, here 2.
        int tpAmb = cupom.preencherInfoRetWS("<retConsSitNFe><protNFe><infProt><tpAmb>2</tpAmb><chNFe>" + CHAVE
                + "</chNFe><dhRecbto>2026-12-01T10:00:05-03:00</dhRecbto><nProt>135260000000001</nProt>"
                + "<digVal>Lm+bDViFtgEPkWd4dEVhf1U6c18=</digVal><cStat>100</cStat>"
                + "<xMotivo>Autorizado o uso da NF-e</xMotivo></infProt></protNFe></retConsSitNFe>", ctx);

        assertEquals(2, tpAmb);
        // The expected slot order is digVal, nProt, chNFe, dhRecbto, then null, xMotivo, null,
        // null.
        assertArrayEquals(new String[] {"Lm+bDViFtgEPkWd4dEVhf1U6c18=", "135260000000001", CHAVE,
                "2026-12-01T10:00:05-03:00", null, "Autorizado o uso da NF-e", null, null}, Utils.retWS);
    }

    @Test
    public void preencherInfoRetWS_usaAConfiguracao() throws Exception {
        configuracao("1", "35261211222333000181650010000000111000056780");

        // Link de outro host: o ambiente vem de CONFIGURACAO\TipoAmbiente
        assertEquals(1, cupom.preencherInfoRetWS("lixo<Documento><DocProtocolo>1</DocProtocolo>"
                + "<DocXMLDownload>https://outro.exemplo/xml</DocXMLDownload>"
                + "<Situacao><SitDescricao>Autorizado o uso da NFC-e</SitDescricao></Situacao></Documento>", ctx));

        // Mais de um elemento na raiz: a chave vem de NFCE\ChaveAcesso e o link de LinkXML
        assertEquals(3, cupom.preencherInfoRetWS("<DocProtocolo>2</DocProtocolo><LinkXML>https://xml.exemplo/2</LinkXML>"
                + "<Situacao><SitDescricao>Documento pendente</SitDescricao></Situacao>", ctx));
        assertEquals("35261211222333000181650010000000111000056780", Utils.retWS[2]);
        assertEquals("2", Utils.retWS[1]);
        // For code 3, verificarLink returns the LinkXML address stored from the reply instead of a
        // state address.
        assertEquals("https://xml.exemplo/2", cupom.verificarLink(3));

        // TipoAmbiente que nao e numero falha a chamada
        configuracao("x", "35261211222333000181650010000000111000056780");
        try {
            cupom.preencherInfoRetWS("<Documento><Situacao><SitDescricao>Autorizado o uso da NFC-e</SitDescricao></Situacao>"
                    + "<DocXMLDownload>https://outro.exemplo/xml</DocXMLDownload></Documento>", ctx);
            fail();
        } catch (TelleviaException e) {
            // -1 is the code for failures while handling the reply, whether from the settings file
            // or from the reply itself.
            assertEquals(-1, e.getCodigo());
        }
    }

    @Test
    public void preencherInfoRetWS_statusRejeitado() throws Exception {
        try {
            cupom.preencherInfoRetWS("<protNFe><infProt><tpAmb>1</tpAmb><cStat>539</cStat>"
                    + "<xMotivo>Rejeicao: Duplicidade de NF-e</xMotivo></infProt></protNFe>", ctx);
            fail();
        } catch (TelleviaException e) {
            assertEquals(-1, e.getCodigo());
            // The message is the reply's xMotivo verbatim, so callers can show it to the user.
            assertEquals("Rejeicao: Duplicidade de NF-e", e.getMessage());
        }

        // Resposta sem protNFe falha, mesmo com um status autorizado de antes
        configuracao("2", CHAVE);
        // Slot 5 holds xMotivo after an authorized reply; presetting it checks that a stale
        // authorized text in the shared array does not turn this reply into a success.
        Utils.retWS[5] = "Autorizado o uso da NF-e";
        try {
            cupom.preencherInfoRetWS("<retConsSitNFe><cStat>217</cStat><xMotivo>Rejeicao: NF-e nao consta na base de dados"
                    + "</xMotivo></retConsSitNFe>", ctx);
            fail();
        } catch (TelleviaException e) {
            assertEquals(-1, e.getCodigo());
        }
    }

    @Test
    public void verificarLink_linkDoEstadoDoEmitente() {
        // The emitter's UF is SP, so the link comes from the SP class: 1 gives the production
        // address and 2 the homologation one.
        cupom.lerXMlVendaTellevia("", VENDA, ctx);
        assertEquals("https://www.nfce.fazenda.sp.gov.br/qrcode", cupom.verificarLink(1));
        assertEquals("https://www.homologacao.nfce.fazenda.sp.gov.br/qrcode", cupom.verificarLink(2));

        // replaceFirst changes only the first UF, the emitter's, and leaves the destination's SP;
        // the unknown UF XX makes verificarLink return null.
        cupom.lerXMlVendaTellevia("", VENDA.replaceFirst("<UF>SP</UF>", "<UF>XX</UF>"), ctx);
        assertNull(cupom.verificarLink(1));
    }
}
