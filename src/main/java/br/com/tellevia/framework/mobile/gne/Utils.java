package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.text.Normalizer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Base of the framework's XML classes: the shared retWS buffer, tag and text helpers, and the
 * values of the settings file Configuracao.xml.
 */
public class Utils {

    // Nome do arquivo de configuracao, procurado como o XML da venda
    private static final String ARQUIVO_CONFIGURACAO = "Configuracao.xml";

    // Retorno do WS, compartilhado pelos metodos estaticos e de instancia
    public static String[] retWS = new String[8];

    /**
     * Returns the raw text between the first &lt;tag&gt; and the next &lt;/tag&gt;, or "" when the
     * tag is absent.
     */
    public static String fnRetornarValorTagXML(String xml, String tag) {
        int iInicio = xml.indexOf("<" + tag + ">");
        if (iInicio == -1)
            return "";
        iInicio += tag.length() + 2;
        int iFinal = xml.indexOf("</" + tag + ">", iInicio);
        if (iFinal == -1)
            return "";
        return xml.substring(iInicio, iFinal);
    }

    /**
     * Prepares text for the receipt printer. Type 0 turns accented letters and the cedilla into
     * their plain letters; any other type returns the text as it is.
     */
    public String fnTratarCaracteresEspeciais(String texto, int tipo) {
        if (tipo != 0)
            return texto;
        // Decompoe as letras acentuadas e remove as marcas
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Returns a value of the settings file. The parts of caminho, split at '\', are nested elements
     * below the root; ocorrencia is the 1-based occurrence of the last part among its siblings.
     */
    public String pesquisarValor(String caminho, int ocorrencia, Context ctx) {
        try {
            Element elemento = lerConfiguracao(ctx).getRootElement();
            String[] partes = caminho.split("\\\\");
            for (int i = 0; i < partes.length - 1; i++)
                elemento = elemento.getChild(partes[i], elemento.getNamespace());

            String ultima = partes[partes.length - 1];
            return elemento.getChildren(ultima, elemento.getNamespace()).get(ocorrencia - 1).getText();
        } catch (Exception e) {
            throw new TelleviaException("Erro ao ler " + caminho + " de " + ARQUIVO_CONFIGURACAO + ": " + e);
        }
    }

    /**
     * The same lookup as pesquisarValor, its characters copied to the start of valor; the rest of
     * the buffer stays as it was.
     */
    public void retornarValorTag(String caminho, char[] valor, int ocorrencia, Context ctx) {
        String texto = pesquisarValor(caminho, ocorrencia, ctx);
        texto.getChars(0, texto.length(), valor, 0);
    }

    // Procura o arquivo como o XML da venda: cartao externo, depois a pasta conforme a API
    private static Document lerConfiguracao(Context ctx) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        try {
            return builder.build(new File("/storage/extSdCard", ARQUIVO_CONFIGURACAO));
        } catch (Exception e) {
            File arquivo;
            // this works for Android 11
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                arquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", ARQUIVO_CONFIGURACAO);
            else
                // this works for Android 10 and below
                arquivo = new File(Environment.getExternalStorageDirectory(), ARQUIVO_CONFIGURACAO);
            return builder.build(arquivo);
        }
    }
}
